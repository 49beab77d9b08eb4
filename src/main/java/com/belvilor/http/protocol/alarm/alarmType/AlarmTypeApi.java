/*
 * Alarm type list request narrowed to one alarm group, which is left null unless setAlarmGroup is
 * called.
 */
package com.belvilor.http.protocol.alarm.alarmType;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 告警类型列表
 */
public class AlarmTypeApi implements IRequestApi, AcProtocol {

    private String alarmGroup;

    public void setAlarmGroup(String alarmGroup) {
        this.alarmGroup = alarmGroup;
    }

    @Override
    public String getApi() {
        return ALARM_TYPE_LIST;
    }
}
