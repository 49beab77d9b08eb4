/*
 * Saves the alarm phone settings. phone holds every number in one comma-joined string, and
 * supportAudio stays false unless it is set.
 */
package com.belvilor.http.protocol.alarm.alarmPhone;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 告警电话设置, phone 为英文逗号分隔的手机号
 */
public class AlarmPhoneSetApi implements IRequestApi, AcProtocol {

    private String phone;
    private boolean supportAudio;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSupportAudio(boolean supportAudio) {
        this.supportAudio = supportAudio;
    }

    @Override
    public String getApi() {
        return ALARM_PHONE_SET;
    }
}
