/*
 * Group list response. getAlarmGroups returns null when the JSON lacks alarmGroups.
 */
package com.belvilor.http.protocol.alarm.alarmGroup;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

/**
 * 告警分组列表
 */
public class AlarmGroupResponse extends BaseBean {

    private List<AlarmGroupBean> alarmGroups;

    public List<AlarmGroupBean> getAlarmGroups() {
        return alarmGroups;
    }
}
