/*
 * Alarm confirm request. The fields identify one alarm by id, group type, camera and time, and
 * carry a confirm type and a note. getApi returns the confirm path.
 */
package com.belvilor.http.protocol.alarm.alarmCheck;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 告警确认
 */
public class AlarmConfirmApi implements IRequestApi, AcProtocol {

    private String alarmId;
    private String alarmGroupType;
    private String cameraId;
    private String alarmTime;
    /**
     * An int, so it stays 0 when setConfirmType is never called.
     */
    private int confirmType;
    /**
     * Null unless a note is given.
     */
    private String confirmDesc;

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmGroupType(String alarmGroupType) {
        this.alarmGroupType = alarmGroupType;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setConfirmType(int confirmType) {
        this.confirmType = confirmType;
    }

    public void setConfirmDesc(String confirmDesc) {
        this.confirmDesc = confirmDesc;
    }

    @Override
    public String getApi() {
        return ALARM_CONFIRM;
    }
}
