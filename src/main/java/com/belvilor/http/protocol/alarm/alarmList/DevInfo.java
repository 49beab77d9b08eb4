/*
 * Wraps a single device id so that device filters form a list of objects.
 */
package com.belvilor.http.protocol.alarm.alarmList;

/**
 * 告警设备
 */
public class DevInfo {

    private String devId;

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
