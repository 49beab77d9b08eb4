/*
 * Asks for the media address of one alarm, identified by id, time and group type. getApi returns
 * the snap-url path.
 */
package com.belvilor.http.protocol.alarm.alarmUrl;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 告警图片/视频地址
 */
public class AlarmSnapUrlApi implements IRequestApi, AcProtocol {

    private String alarmId;
    private String alarmTime;
    /**
     * A String here, while AlarmSearch takes the group type as an int.
     */
    private String alarmGroupType;

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmGroupType(String alarmGroupType) {
        this.alarmGroupType = alarmGroupType;
    }

    @Override
    public String getApi() {
        return ALARM_SNAP_URL;
    }
}
