/*
 * One alarm type with its code, name, group and grey flag, all read from the response.
 */
package com.belvilor.http.protocol.alarm.alarmType;

/**
 * 告警类型, select 为本地选中状态
 */
public class AlarmTypeBean {

    private String alarmType;
    private String alarmName;
    private String alarmGroup;
    private boolean putGrey;
    /**
     * The only field with a setter; it is false after parsing unless the response sets it.
     */
    private boolean select;

    public String getAlarmType() {
        return alarmType;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public String getAlarmGroup() {
        return alarmGroup;
    }

    public boolean isPutGrey() {
        return putGrey;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
