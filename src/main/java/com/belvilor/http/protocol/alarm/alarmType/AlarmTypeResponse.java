/*
 * Type list response. getAlarmTypeList returns null when the JSON lacks alarmTypeList.
 */
package com.belvilor.http.protocol.alarm.alarmType;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

/**
 * 告警类型列表
 */
public class AlarmTypeResponse extends BaseBean {

    private List<AlarmTypeBean> alarmTypeList;

    public List<AlarmTypeBean> getAlarmTypeList() {
        return alarmTypeList;
    }
}
