/*
 * One alarm group as a code and a display name, readable only after parsing.
 */
package com.belvilor.http.protocol.alarm.alarmGroup;

/**
 * 告警分组
 */
public class AlarmGroupBean {

    private String groupCode;
    private String groupName;

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }
}
