/*
 * One page of alarm records; the list is null when the JSON has no alarmList.
 */
package com.belvilor.http.protocol.alarm.alarmList;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

/**
 * 告警列表
 */
public class AlarmListResponse extends BaseBean {

    private List<AlarmList> alarmList;

    public List<AlarmList> getAlarmList() {
        return alarmList;
    }
}
