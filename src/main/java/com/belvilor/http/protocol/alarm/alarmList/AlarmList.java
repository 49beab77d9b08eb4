/*
 * One alarm record, parsed from JSON and passed between Android components as a Parcelable. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them. Any added or
 * reordered field must change both in the same way, or every later value lands in the wrong field.
 * Booleans travel as single bytes, and the nullable confirmState goes through writeValue and
 * readValue so that null survives the round trip.
 */
package com.belvilor.http.protocol.alarm.alarmList;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 告警记录. confirmState 1 已确认; checkState 0 未复核, 1 误报, 2 真报; alarmPic 为告警图片地址, snapUrl 为告警视频地址
 */
public class AlarmList implements Parcelable {

    private String alarmId;
    private String alarmDevId;
    private String alarmDevName;
    private String alarmType;
    private String alarmTypeName;
    private String alarmTime;
    private String clearTime;
    private int alarmState;
    private String addition;
    private String alarmGroup;
    private String alarmLevel;
    private String alarmLevelName;
    private boolean intelligent;
    private boolean confirm;
    /**
     * Boxed so that a missing state stays null rather than becoming 0.
     */
    private Integer confirmState;
    private String confirmDesc;
    private int checkState;
    private String alarmPic;
    private String snapUrl;

    /**
     * Empty constructor for building a record field by field with the setters.
     */
    public AlarmList() {
    }

    /**
     * Protected, so records are rebuilt from a parcel through CREATOR or a subclass.
     */
    protected AlarmList(Parcel in) {
        alarmId = in.readString();
        alarmDevId = in.readString();
        alarmDevName = in.readString();
        alarmType = in.readString();
        alarmTypeName = in.readString();
        alarmTime = in.readString();
        clearTime = in.readString();
        alarmState = in.readInt();
        addition = in.readString();
        alarmGroup = in.readString();
        alarmLevel = in.readString();
        alarmLevelName = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written for each flag.
        intelligent = in.readByte() != 0;
        confirm = in.readByte() != 0;
        // readValue gives back null for a written null, so an unknown confirm state stays unknown
        // after the trip.
        confirmState = (Integer) in.readValue(Integer.class.getClassLoader());
        confirmDesc = in.readString();
        checkState = in.readInt();
        alarmPic = in.readString();
        snapUrl = in.readString();
    }

    /**
     * Android looks up this static field named CREATOR to rebuild single records and arrays from a
     * parcel.
     */
    public static final Creator<AlarmList> CREATOR = new Creator<AlarmList>() {
        @Override
        public AlarmList createFromParcel(Parcel in) {
            return new AlarmList(in);
        }

        @Override
        public AlarmList[] newArray(int size) {
            // Returns an array of nulls of the given length for the framework to fill.
            return new AlarmList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alarmId);
        dest.writeString(alarmDevId);
        dest.writeString(alarmDevName);
        dest.writeString(alarmType);
        dest.writeString(alarmTypeName);
        dest.writeString(alarmTime);
        dest.writeString(clearTime);
        dest.writeInt(alarmState);
        dest.writeString(addition);
        dest.writeString(alarmGroup);
        dest.writeString(alarmLevel);
        dest.writeString(alarmLevelName);
        dest.writeByte((byte) (intelligent ? 1 : 0));
        dest.writeByte((byte) (confirm ? 1 : 0));
        // writeValue stores a type tag before the value, so it can also write null, which writeInt
        // cannot.
        dest.writeValue(confirmState);
        dest.writeString(confirmDesc);
        dest.writeInt(checkState);
        dest.writeString(alarmPic);
        dest.writeString(snapUrl);
    }

    @Override
    public int describeContents() {
        // 0 because the record holds no file descriptors.
        return 0;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmDevId() {
        return alarmDevId;
    }

    public void setAlarmDevId(String alarmDevId) {
        this.alarmDevId = alarmDevId;
    }

    /**
     * Has a getter but no setter, so the name comes only from parsing or from a parcel.
     */
    public String getAlarmDevName() {
        return alarmDevName;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTypeName() {
        return alarmTypeName;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        this.alarmTypeName = alarmTypeName;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setClearTime(String clearTime) {
        this.clearTime = clearTime;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public String getAlarmGroup() {
        return alarmGroup;
    }

    public void setAlarmGroup(String alarmGroup) {
        this.alarmGroup = alarmGroup;
    }

    public void setAlarmLevel(String alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public void setAlarmLevelName(String alarmLevelName) {
        this.alarmLevelName = alarmLevelName;
    }

    public boolean isIntelligent() {
        return intelligent;
    }

    /**
     * This flag has a setter but no getter in this class.
     */
    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    /**
     * May return null when no state was received; unboxing it straight into an int would throw.
     */
    public Integer getConfirmState() {
        return confirmState;
    }

    public void setConfirmState(Integer confirmState) {
        this.confirmState = confirmState;
    }

    public String getConfirmDesc() {
        return confirmDesc;
    }

    /**
     * An absent value also reads as 0, which is the unreviewed state.
     */
    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public String getAlarmPic() {
        return alarmPic;
    }

    public void setAlarmPic(String alarmPic) {
        this.alarmPic = alarmPic;
    }

    public String getSnapUrl() {
        return snapUrl;
    }

    public void setSnapUrl(String snapUrl) {
        this.snapUrl = snapUrl;
    }
}
