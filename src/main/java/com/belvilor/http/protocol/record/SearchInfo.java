/*
 * Conditions of a recording search: a time range, the source and a list of event types.
 */
package com.belvilor.http.protocol.record;

import java.util.List;

/**
 * 录像查询条件, from 为 PLATFORM 或 DEVICE
 */
public class SearchInfo {

    /**
     * Times are plain Strings, so nothing here parses them or checks that begin comes before end.
     */
    private String beginTime;
    private String endTime;
    private String from;
    private List<EventBean> eventList;

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setEventList(List<EventBean> eventList) {
        this.eventList = eventList;
    }
}
