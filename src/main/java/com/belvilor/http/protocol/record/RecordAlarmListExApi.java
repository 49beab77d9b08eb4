/*
 * Paged alarm search request at ALARM_LIST_EX, combining a PageInfo with AlarmSearch criteria.
 */
package com.belvilor.http.protocol.record;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.alarm.alarmList.AlarmSearch;
import com.belvilor.http.protocol.base.PageInfo;
import com.hjq.http.config.IRequestApi;

/**
 * 录像时间轴上的告警列表
 */
public class RecordAlarmListExApi implements IRequestApi, AcProtocol {

    /**
     * Both objects are nested as given; either one left unset stays null in the request.
     */
    private PageInfo pageInfo;
    private AlarmSearch alarmSearch;

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setAlarmSearch(AlarmSearch alarmSearch) {
        this.alarmSearch = alarmSearch;
    }

    @Override
    public String getApi() {
        return ALARM_LIST_EX;
    }
}
