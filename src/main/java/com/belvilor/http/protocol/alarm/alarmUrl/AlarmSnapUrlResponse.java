/*
 * Media address for an alarm. snapUrlType is a String code, so compare it as text, not as a
 * number.
 */
package com.belvilor.http.protocol.alarm.alarmUrl;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 告警图片/视频地址, snapUrlType "1" 视频 "2" 图片
 */
public class AlarmSnapUrlResponse extends BaseBean {

    private String snapUrl;
    private String snapUrlType;

    public String getSnapUrl() {
        return snapUrl;
    }

    public String getSnapUrlType() {
        return snapUrlType;
    }
}
