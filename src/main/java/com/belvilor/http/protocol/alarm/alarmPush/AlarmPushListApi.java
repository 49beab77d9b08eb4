/*
 * Polls for new alarms within one session, whose id is null until setSessionId is called.
 */
package com.belvilor.http.protocol.alarm.alarmPush;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 新告警轮询
 */
public class AlarmPushListApi implements IRequestApi, AcProtocol {

    private String sessionId;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getApi() {
        return ALARM_PUSH_LIST;
    }
}
