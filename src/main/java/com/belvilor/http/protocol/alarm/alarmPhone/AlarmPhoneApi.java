/*
 * Request with no fields; getApi returns the alarm phone query path.
 */
package com.belvilor.http.protocol.alarm.alarmPhone;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 告警电话查询
 */
public class AlarmPhoneApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return ALARM_PHONE;
    }
}
