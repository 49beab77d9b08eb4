/*
 * Paged alarm query: pageInfo picks the page and its size, and searchInfo holds the filters. Both
 * are null until set, and getApi returns the alarm list path.
 */
package com.belvilor.http.protocol.alarm.alarmList;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.base.PageInfo;
import com.hjq.http.config.IRequestApi;

/**
 * 告警列表
 */
public class AlarmListApi implements IRequestApi, AcProtocol {

    private PageInfo pageInfo;
    private AlarmSearch searchInfo;

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setSearchInfo(AlarmSearch searchInfo) {
        this.searchInfo = searchInfo;
    }

    @Override
    public String getApi() {
        return ALARM_LIST;
    }
}
