/*
 * Alarm counts for one camera: the total and the unconfirmed number, each 0 when missing from the
 * response.
 */
package com.belvilor.http.protocol.alarm.deviceAlarm;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 设备告警统计
 */
public class DeviceAlarmResponse extends BaseBean {

    private int alarmTotal;
    private int alarmUnconfirmed;

    public int getAlarmTotal() {
        return alarmTotal;
    }

    public int getAlarmUnconfirmed() {
        return alarmUnconfirmed;
    }
}
