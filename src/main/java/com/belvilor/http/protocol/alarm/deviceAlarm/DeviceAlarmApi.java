/*
 * Requests alarm counts for one camera, whose id is null until setCameraId is called.
 */
package com.belvilor.http.protocol.alarm.deviceAlarm;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 设备告警统计
 */
public class DeviceAlarmApi implements IRequestApi, AcProtocol {

    private String cameraId;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public String getApi() {
        return ALARM_DEVICE_STATISTICS;
    }
}
