/*
 * Filters for an alarm query, filled only through setters and never read back in this class.
 */
package com.belvilor.http.protocol.alarm.alarmList;

import java.util.List;

/**
 * 告警查询条件
 */
public class AlarmSearch {

    private String beginTime;
    private String endTime;
    /**
     * An int, so it stays 0 unless set, while the object filters stay null.
     */
    private int alarmGroupType;
    private List<String> typeList;
    private List<DevInfo> devList;
    /**
     * Both states are sent as strings, unlike AlarmList, where confirmState is an Integer and
     * checkState an int.
     */
    private String confirmState;
    private String checkState;

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setAlarmGroupType(int alarmGroupType) {
        this.alarmGroupType = alarmGroupType;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    public void setDevList(List<DevInfo> devList) {
        this.devList = devList;
    }

    public void setConfirmState(String confirmState) {
        this.confirmState = confirmState;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }
}
