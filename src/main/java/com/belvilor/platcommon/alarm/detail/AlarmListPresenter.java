/*
 * Drives paged loading of the alarm list for a search that may span several time windows. attach
 * supplies the callback and lifecycle owner and has to come first, because requestAlarmList sends
 * nothing while the callback is null. setup stores the search and a queue of windows, then loads
 * the first window. loadNextRange consumes the windows one at a time, and loadPage fetches later
 * pages within the current one. The last request sent is kept so that cancelRequest can stop it.
 */
package com.belvilor.platcommon.alarm.detail;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.alarm.alarmList.AlarmListResponse;
import com.belvilor.http.protocol.alarm.alarmList.AlarmSearch;
import com.belvilor.http.protocol.base.PageInfo;

import lib.http.core.listener.ApiCallback;
import lib.http.core.request.ApiRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlarmListPresenter {


    private AlarmSearch search;

    private List<Map<String, String>> timeRanges;

    private ApiCallback<AlarmListResponse> callback;

    ApiRequest request;

    private Activity activity;

    private LifecycleOwner owner;


    public void attach(Activity activity,
                       ApiCallback<AlarmListResponse> callback, LifecycleOwner owner) {
        this.activity = activity;
        this.callback = callback;
        this.owner = owner;
    }


    public AlarmSearch getSearch() {
        return search == null ? new AlarmSearch() : search;
    }


    public List<Map<String, String>> getTimeRanges() {
        return timeRanges == null ? new ArrayList<Map<String, String>>() : timeRanges;
    }


    public void setup(AlarmSearch ss, int pageSize, List<Map<String, String>> ranges) {
        this.timeRanges = ranges;
        this.search = ss;
        loadNextRange(pageSize);
    }

    /**
     * Copies the "start" and "end" values of the queue head into the search, then removes that
     * head, so each window is used once. The queue is the list passed to setup, not a copy. With a
     * null or empty queue the previous times stay and page 1 is reloaded.
     */
    public void loadNextRange(int pageSize) {
        if (timeRanges != null && timeRanges.size() > 0) {
            search.setBeginTime(timeRanges.get(0).get("start"));
            search.setEndTime(timeRanges.get(0).get("end"));
            timeRanges.remove(0);
        }
        loadPage(1,pageSize);
    }


    public void loadPage(int pageNo, int pageSize) {
        PageInfo pageInfo = new PageInfo(pageNo, pageSize);
        requestAlarmList(pageInfo);
    }


    public void requestAlarmList(PageInfo pageInfo) {
        if (callback != null) {
            request = BelvilorApi.getInstance().getAlarmList(owner, pageInfo, getSearch(), callback);
        }
    }



    public void cancelRequest() {
        if (null != request) {
            request.cancel();
        }
    }
}
