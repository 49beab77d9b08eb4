/*
 * Drives recorded-video playback for one camera against a TimeRulerBar. startPlayback checks a
 * permission code, fixes the search window and asks for the camera's platform details, and a
 * successful lookup starts the record search. A successful search fills records and the shared
 * colorRanges list, paints them on the ruler, loads the playback URL of the first record after
 * sorting, and then runs two alarm searches that add short ranges to the same list. seekTo and
 * stepRecord move between records using recordIndex and the segment bounds set in loadRecordUrl.
 * Progress and failures of the search and URL steps reach the caller through
 * PlaybackListener.onPlaybackEvent.
 */
package com.belvilor.platcommon.ui.module.replay.time;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.alarm.alarmList.AlarmList;
import com.belvilor.http.protocol.alarm.alarmList.AlarmListResponse;
import com.belvilor.http.protocol.alarm.alarmList.AlarmSearch;
import com.belvilor.http.protocol.alarm.alarmList.DevInfo;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.camera.CameraInfoDetailApi;
import com.belvilor.http.protocol.camera.PlatInfoResponse;
import com.belvilor.http.protocol.record.EventBean;
import com.belvilor.http.protocol.record.RecordAlarmListExApi;
import com.belvilor.http.protocol.record.RecordBean;
import com.belvilor.http.protocol.record.RecordListBean;
import com.belvilor.http.protocol.record.RecordUrlBean;
import com.belvilor.http.protocol.record.SearchInfo;
import com.belvilor.platcommon.AppConfig;
import com.belvilor.platcommon.AppConstants;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.utils.DateUtil;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.util.StringUtils;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 绑定时间轴和视频播放器
 */

public class RecordTimelinePresenter {
    private TimeRulerBar rulerBar;

    /**
     * Message codes run from 1001 to 1007 and are passed as the msg argument of
     * PlaybackListener.onPlaybackEvent.
     */
    private static final int MSG_BASE          = 1001;
    public static final  int MSG_RECORD_COUNT  = MSG_BASE;     // 录像记录数
    public static final  int MSG_LOAD_FAILED   = MSG_BASE + 1; // 录像搜索失败
    public static final  int MSG_URL_READY     = MSG_BASE + 2; // 录像地址获取成功
    public static final  int MSG_URL_FAILED    = MSG_BASE + 3; // 录像地址获取失败
    public static final  int MSG_SEARCH_START  = MSG_BASE + 4; // 开始搜索录像
    public static final  int MSG_RECORD_LOADING = MSG_BASE + 5; // 开始获取录像地址
    public static final  int MSG_PLAT_TYPE     = MSG_BASE + 6;  // 获取平台类型

    /**
     * ARGB color with alpha 0x80, so alarm ranges are drawn half transparent on the ruler.
     */
    private static final int ALARM_RANGE_COLOR = 0x80E04A00;
    private static final int SECONDARY_RANGE_COLOR = 0x80FFC000;

    /**
     * Handles to the record search and the latest URL request, kept so queryRecords and
     * cancelRequests can cancel them.
     */
    private PostRequest dataRequest;
    private PostRequest urlRequest;

    private long pendingTime;

    /**
     * Records of the last successful search. showRecords sorts this list in place by begin time,
     * and isRangeUncovered reads its first and last entries as the recorded span.
     */
    private List<RecordListBean> records = new ArrayList<>();

    private LifecycleOwner lifecycleOwner;
    private PlaybackListener     listener;
    private Context              context;
    private ArrayList<String> cameraIds = new ArrayList<>();
    /**
     * Every ColorScaleAdapter built from this list holds the list itself rather than a copy, so
     * clearing or adding to it changes what the ruler's current adapter reports.
     */
    private List<TimeRange>  colorRanges;
    /**
     * Index in records of the record whose URL was last requested; stepRecord moves it by one.
     */
    private int recordIndex;

    /**
     * When positive, the next startPlayback searches only one minute either side of this time and
     * then resets it to 0.
     */
    private long alarmTime;
    /**
     * Millisecond bounds of the record last passed to loadRecordUrl, set before its URL request
     * finishes; both stay 0 until the first load.
     */
    private long segmentStart;
    private long segmentEnd;

    private long windowStart; // 需要搜索的时间段的起始和结束日期
    private long windowEnd;

    /**
     * The ruler starts on a 24-hour window ending now; no search runs until startPlayback is
     * called.
     */
    public RecordTimelinePresenter(TimeRulerBar rulerBar, Context context, long alarmTime,
        LifecycleOwner life) {
        this.rulerBar = rulerBar;
        this.alarmTime = alarmTime;
        this.lifecycleOwner = life;
        this.context = context;
        colorRanges = new ArrayList<>();

        this.rulerBar.setMode("unit 1 minute");
        showLast24Hours();
    }

    /**
     * Searches all event types over [windowStart, windowEnd] for one camera, sending the
     * cameraType given to startPlayback as the from field. A null result is ignored. Code 0
     * empties both lists and reports the total as a string, while a non-zero code or a failure
     * reports MSG_LOAD_FAILED and blanks the ruler.
     */
    private void queryRecords(String cameraId, String platType) {
        // The ruler moves to the search window before the request, so it shows the right span even
        // if the search fails.
        rulerBar.setTimeRange(windowStart, windowEnd);
        rulerBar.invalidate();

        SearchInfo searchInfo = new SearchInfo();
        searchInfo.setBeginTime(DateUtil.formatDate(new Date(windowStart), "yyyy-MM-dd HH:mm:ss"));
        searchInfo.setEndTime(DateUtil.formatDate(new Date(windowEnd), "yyyy-MM-dd HH:mm:ss"));
        searchInfo.setFrom(platType);
        EventBean eventBean = new EventBean("ALL");
        List<EventBean> eventList = new ArrayList<>();
        eventList.add(eventBean);

        searchInfo.setEventList(eventList);

        // Cancels any earlier search still running before the new request replaces the handle.
        if (dataRequest != null) {
            dataRequest.cancel();
        }

        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNum(1);
        pageInfo.setPageSize(AppConstants.TIMEOUT_MS);

        dataRequest = BelvilorApi.getInstance()
                .getRecordList(lifecycleOwner, pageInfo, searchInfo, cameraId, new OnHttpListener<RecordBean>() {
                    @Override
                    public void onSucceed(RecordBean result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                int total = result.getPageInfo().getTotalNum();

                                // Clearing colorRanges here also empties the list held by the
                                // ruler's current adapter.
                                colorRanges.clear();
                                records.clear();
                                if (listener != null) {
                                    listener.onPlaybackEvent(MSG_RECORD_COUNT, String.valueOf(total), 0);
                                }

                                // Only a positive total leads to showRecords, which sorts, paints
                                // and loads the first record.
                                if (total > 0) {
                                    records.addAll(result.getRecordList());
                                    showRecords(records);
                                } else {
                                    clearRanges();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onPlaybackEvent(MSG_LOAD_FAILED, null, 0);
                                }
                                clearRanges();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception error) {
                        if (listener != null) {
                            listener.onPlaybackEvent(MSG_LOAD_FAILED, null, 0);
                        }
                        clearRanges();
                    }
                });
    }

    /**
     * Runs two alarm searches for the cameras in cameraIds over the search window. The first uses
     * group type 2 with no type filter, and the second uses group type 3 limited to motion
     * detection; each asks for the first page of up to 500 alarms. Each alarm time becomes a
     * one-minute range centred on it, added only when isRangeUncovered allows it. Failures are
     * ignored and leave the ruler as it was.
     */
    private void queryAlarms() {
        List<DevInfo> devList2 = new ArrayList<>();
        for (String id : cameraIds) {
            DevInfo devId = new DevInfo();
            devId.setDevId(id);
            devList2.add(devId);
        }
        AlarmSearch search2 = new AlarmSearch();
        search2.setBeginTime(DateUtil.formatDate(new Date(windowStart), "yyyy-MM-dd HH:mm:ss"));
        search2.setEndTime(DateUtil.formatDate(new Date(windowEnd), "yyyy-MM-dd HH:mm:ss"));
        search2.setDevList(devList2);
        search2.setAlarmGroupType(2);
        search2.setTypeList(new ArrayList<>());

        RecordAlarmListExApi request2 = new RecordAlarmListExApi();
        PageInfo pageInfo2 = new PageInfo();
        pageInfo2.setPageNum(1);
        pageInfo2.setPageSize(500);
        request2.setPageInfo(pageInfo2);
        request2.setAlarmSearch(search2);
        BelvilorApi.getInstance().getAlarmExList(lifecycleOwner, request2, new OnHttpListener<AlarmListResponse>() {
            @Override
            public void onSucceed(AlarmListResponse alarmListResponse) {
                if (alarmListResponse != null) {
                    if (alarmListResponse.isSuccess()) {
                        if (alarmListResponse.getAlarmList() != null) {
                            if (alarmListResponse.getAlarmList().size() > 0) {
                                List<AlarmList> list = alarmListResponse.getAlarmList();
                                for (int i = 0; i < list.size(); i++) {
                                    long millis = DateUtil.parseToMillis(list.get(i).getAlarmTime());
                                    // An alarm at 10:00:00 gives a range from 09:59:30 to
                                    // 10:00:30, which is 30000 ms either side.
                                    long start = millis - 30 * 1000;
                                    long end = millis + 30 * 1000;
                                    if (isRangeUncovered(start, end)) {
                                        colorRanges.add(new TimeRange(start, end, ALARM_RANGE_COLOR));
                                    }
                                    // A fresh adapter over the same list is set after each alarm,
                                    // so the ruler picks up the growing list.
                                    ColorScaleAdapter pa = new ColorScaleAdapter(colorRanges);
                                    rulerBar.setColorScale(pa);
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onFail(Exception error) {

            }
        });

        AlarmSearch search3 = new AlarmSearch();
        search3.setBeginTime(DateUtil.formatDate(new Date(windowStart), "yyyy-MM-dd HH:mm:ss"));
        search3.setEndTime(DateUtil.formatDate(new Date(windowEnd), "yyyy-MM-dd HH:mm:ss"));
        search3.setDevList(devList2);
        search3.setAlarmGroupType(3);
        search3.setTypeList(Arrays.asList("ALARM_TYPE_MOVE_DECTION"));

        // The same request object and page settings are reused for the second search.
        request2.setAlarmSearch(search3);
        BelvilorApi.getInstance().getAlarmExList(lifecycleOwner, request2, new OnHttpListener<AlarmListResponse>() {
            @Override
            public void onSucceed(AlarmListResponse alarmListResponse) {
                if (alarmListResponse != null) {
                    if (alarmListResponse.isSuccess()) {
                        if (alarmListResponse.getAlarmList() != null) {
                            if (alarmListResponse.getAlarmList().size() > 0) {
                                List<AlarmList> list = alarmListResponse.getAlarmList();
                                for (int i = 0; i < list.size(); i++) {
                                    long millis = DateUtil.parseToMillis(list.get(i).getAlarmTime());
                                    long start = millis - 30 * 1000;
                                    long end = millis + 30 * 1000;
                                    if (isRangeUncovered(start, end)) {
                                        colorRanges.add(new TimeRange(start, end, ALARM_RANGE_COLOR));
                                    }
                                    ColorScaleAdapter pa = new ColorScaleAdapter(colorRanges);
                                    rulerBar.setColorScale(pa);
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onFail(Exception error) {

            }
        });
    }

    public void showLast24Hours() {
        long val = System.currentTimeMillis();
        // 86400000 ms is 24 hours, so the ruler spans the day ending now.
        rulerBar.setTimeRange(val - 86400000L, val);
    }

    /**
     * Without permission code 131, only a toast is shown and no search starts. Otherwise the
     * window is set, cameraIds is reset to this one camera, MSG_SEARCH_START is sent and the
     * platform lookup begins the chain that leads to queryRecords.
     */
    public void startPlayback(String cameraId, long startTime, long endTime, String cameraType) {
        // 是否有回放权限
        if (!AppInfo.getPermissionCodes().contains(131)){
            ToastUtil.showToast(context,context.getResources().getString(R.string.module_video_permission_denied));
        }else{
            Logger2.debug("alarmTime= " + alarmTime);
            if (alarmTime > 0) {
                // A pending alarm time overrides the given range: an alarm at 10:00 searches 09:59
                // to 10:01. alarmTime is then zeroed, so only this call uses it.
                windowStart = alarmTime - (1000 * 60);
                windowEnd = alarmTime + (1000 * 60);
                alarmTime = 0;
            } else {
                windowStart = startTime;
                windowEnd = endTime;
            }

            cameraIds.clear();
            cameraIds.add(cameraId);

            if (listener != null) {
                listener.onPlaybackEvent(MSG_SEARCH_START, null, 0);
            }

            checkCameraPlatform(cameraId, cameraType);
        }
    }

    /**
     * If dt falls inside [segmentStart, segmentEnd], returns its offset in ms within the loaded
     * record. Otherwise it loads the record containing dt and returns 0, and the real offset
     * arrives later with MSG_URL_READY. For a segment from 10:00 to 10:30, dt 10:05 returns
     * 300000. For dt 11:10 in a record from 11:00 to 11:30, it requests that record with offset
     * 600000 ms, reported as 600 seconds. With no records, or no record containing dt, it returns
     * 0 and loads nothing.
     */
    public long seekTo(long dt) {
        if (records == null || records.size() == 0) {
            return 0;
        }

        if (dt < segmentStart || dt > segmentEnd) {
            // Records are scanned in list order and the first whose closed range contains dt wins,
            // so a time on a shared boundary picks the earlier record in the list.
            for (int i = 0; i < records.size(); i++) {
                long start = DateUtil.parseToMillis(records.get(i).getBeginTime());
                long end = DateUtil.parseToMillis(records.get(i).getEndTime());

                if (dt < start || dt > end) {
                    continue;
                }

                recordIndex = i;
                loadRecordUrl(records.get(i).getCameraId(), AppConfig.getInstance().getCameraType(), records.get(recordIndex),
                        dt - start);
                return 0;
            }
        } else {
            return dt - segmentStart;
        }

        return 0;
    }

    /**
     * Looks up the camera's platform details. Only when a platform type is present does it report
     * that type as MSG_PLAT_TYPE and start the record search; every other outcome reports
     * MSG_LOAD_FAILED and no search runs. The platform type goes only to the listener.
     */
    private void checkCameraPlatform(String cameraId, String cameraType) {
        CameraInfoDetailApi infoDetailApi = new CameraInfoDetailApi(false);
        infoDetailApi.setCameraId(cameraId);
        BelvilorApi.getInstance().getCameraInfoDetail(lifecycleOwner, infoDetailApi,
            new OnHttpListener<CameraDetailInfoResponse>() {
                @Override public void onSucceed(CameraDetailInfoResponse response) {
                    if (response.isSuccess()) {
                        if (response != null && response.getPlatInfo() != null) {
                            PlatInfoResponse infoResponse = response.getPlatInfo();
                            if (infoResponse != null && infoResponse.getPlatType() != null) {

                                if (listener != null) {
                                    listener.onPlaybackEvent(MSG_PLAT_TYPE, infoResponse.getPlatType() + "", 0);
                                }
                                queryRecords(cameraId, cameraType);

                            } else {
                                if (listener != null) {
                                    listener.onPlaybackEvent(MSG_LOAD_FAILED, null, 0);
                                }
                            }

                        } else {
                            if (listener != null) {
                                listener.onPlaybackEvent(MSG_LOAD_FAILED, null, 0);
                            }
                        }

                    } else {
                        if (listener != null) {
                            listener.onPlaybackEvent(MSG_LOAD_FAILED, null, 0);
                        }
                    }
                }

                @Override public void onFail(Exception error) {
                    if (listener != null) {
                        listener.onPlaybackEvent(MSG_LOAD_FAILED, null, 0);
                    }
                }
            });
    }

    /**
     * Sorts the given list by begin time and adds a red range for ALARM records and a green one
     * for the rest. It then shows them, loads the first record from offset 0 and starts the alarm
     * search. The sort reorders the list passed in, which is the records field itself.
     */
    private void showRecords(List<RecordListBean> records) {
        if (records == null) {
            return;
        }

        Collections.sort(records, (o1, o2)
            -> StringUtils.compare(o1.getBeginTime(), o2.getBeginTime()));

        // Records with an empty camera ID get no range, but they stay in the list and can still be
        // loaded by index.
        for (RecordListBean record : records) {
            if (StringUtils.isEmpty(record.getCameraId())) {
                continue;
            }

            if (TextUtils.equals(record.getEvent(), "ALARM")) {
                colorRanges.add(new TimeRange(DateUtil.parseToMillis(record.getBeginTime()),
                        DateUtil.parseToMillis(record.getEndTime()),
                        context.getResources().getColor(R.color.holo_red)));
            } else {
                colorRanges.add(new TimeRange(DateUtil.parseToMillis(record.getBeginTime()),
                        DateUtil.parseToMillis(record.getEndTime()),
                        context.getResources().getColor(R.color.green)));
            }
        }
        // The adapter is set once, after every record's range is added.
        ColorScaleAdapter pa = new ColorScaleAdapter(colorRanges);
        rulerBar.setColorScale(pa);

        rulerBar.invalidate();

        if (records.size() > 0) {
            recordIndex = 0;
            loadRecordUrl(records.get(0).getCameraId(), AppConfig.getInstance().getCameraType(), records.get(recordIndex), 0);
        }
        // This runs after the sort, because isRangeUncovered takes the first record's begin and
        // the last record's end as the recorded span.
        queryAlarms();

    }

    /**
     * Only the record search and the latest URL request are held in fields, so the camera lookup
     * and the alarm searches are not cancelled here.
     */
    public void cancelRequests() {
        if (dataRequest != null) {
            dataRequest.cancel();
        }

        if (urlRequest != null) {
            urlRequest.cancel();
        }
    }

    /**
     * Sets the segment bounds from the record first, then requests its playback URL; start is the
     * offset in ms into the record. A null result sends nothing, a non-zero code or empty URL
     * sends MSG_URL_FAILED, and success sends MSG_URL_READY with the URL.
     */
    private void loadRecordUrl(String cameraId, int cameraType, RecordListBean record, long start) {
        segmentStart = DateUtil.parseToMillis(record.getBeginTime());
        segmentEnd = DateUtil.parseToMillis(record.getEndTime());

        if (listener != null) {
            listener.onPlaybackEvent(MSG_RECORD_LOADING, null, 0);
        }

        urlRequest = BelvilorApi.getInstance().getRecordUrl(lifecycleOwner, record, new OnHttpListener<RecordUrlBean>() {
            @Override
            public void onSucceed(RecordUrlBean result) {
                if (result != null) {
                    int code = result.getCode();
                    String reason = result.resultDesc;
                    String url = result.getUrl();

                    if (code != 0 || TextUtils.isEmpty(url)) {

                        if (listener != null) {
                            listener.onPlaybackEvent(MSG_URL_FAILED, null, 0);
                        }
                    } else {
                        if (listener != null) {

                            // The offset is sent in whole seconds, truncated: 90500 ms becomes 90.
                            listener.onPlaybackEvent(MSG_URL_READY, url, (int) (start / 1000));
                        }
                    }
                }
            }

            @Override
            public void onFail(Exception error) {
                if (listener != null) {
                    listener.onPlaybackEvent(MSG_URL_FAILED, null, 0);
                }

            }
        });
    }

    /**
     * Places the ruler cursor ratio seconds after the segment start. The cast to long happens
     * before the multiplication, so 12.7 gives 12000 ms.
     */
    public void seekCursor(float ratio) {
        rulerBar.setCursorValue(segmentStart + ((long) ratio * 1000));
    }

    /**
     * When first is true, moves to the previous record and starts at its end, using an offset
     * equal to its duration; otherwise moves to the next record from offset 0. Returns false
     * without loading when the new index falls outside records.
     */
    public boolean stepRecord(boolean first) {
        if (first) {
            recordIndex--;
        } else {
            recordIndex++;
        }

        if (recordIndex < 0 || recordIndex >= records.size()) {
            return false;
        }

        loadRecordUrl(records.get(recordIndex).getCameraId(), AppConfig.getInstance().getCameraType(), records.get(recordIndex),
                first ? DateUtil.parseToMillis(records.get(recordIndex).getEndTime()) -
                        DateUtil.parseToMillis(records.get(recordIndex).getBeginTime()) : 0);
        return true;
    }

    /**
     * Sets a new empty adapter instead of clearing colorRanges, so the ruler shows no ranges while
     * the shared list keeps its entries.
     */
    public void clearRanges() {
        Logger2.enter();

        if (rulerBar != null) {
            ColorScaleAdapter pa = new ColorScaleAdapter(new ArrayList<>());
            rulerBar.setColorScale(pa);
            rulerBar.invalidate();
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setPendingAlarmTime(long time) {
        this.alarmTime = time;
    }

    /**
     * msg is one of the MSG_ codes. url carries the URL for MSG_URL_READY, the total count for
     * MSG_RECORD_COUNT and the platform type for MSG_PLAT_TYPE, and is null otherwise. start is
     * the playback offset in seconds, 0 except for MSG_URL_READY.
     */
    public interface PlaybackListener {
        void onPlaybackEvent(int msg, String url, int start);
    }

    /**
     * Returns false when there are no records. Otherwise it returns false only when the range
     * starts no later than the first record's begin and ends no earlier than the last record's
     * end. With records spanning 10:00 to 12:00, a range from 10:59:30 to 11:00:30 starts after
     * 10:00, so it returns true and the range is added.
     */
    private boolean isRangeUncovered(long start, long end) {

        if (records == null || records.size() == 0) {
            return false;
        }

        long startValue = DateUtil.parseToMillis(records.get(0).getBeginTime());
        long endValue = DateUtil.parseToMillis(records.get(records.size() - 1).getEndTime());

        // 区间未完全覆盖全部录像时返回 true
        if (start > startValue || end < endValue) {
            return true;
        }

        return false;
    }
}
