/*
 * Request with no fields; getApi returns the alarm group list path.
 */
package com.belvilor.http.protocol.alarm.alarmGroup;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 告警分组列表
 */
public class AlarmGroupApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return ALARM_GROUP_LIST;
    }
}
