/*
 * Alarm phone settings: one comma-joined phone string and a voice flag that reads false when
 * absent.
 */
package com.belvilor.http.protocol.alarm.alarmPhone;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 告警电话, phone 为英文逗号分隔的手机号, supportAudio 是否语音通知
 */
public class AlarmPhoneResponse extends BaseBean {

    private String phone;
    private boolean supportAudio;

    public String getPhone() {
        return phone;
    }

    public boolean isSupportAudio() {
        return supportAudio;
    }
}
