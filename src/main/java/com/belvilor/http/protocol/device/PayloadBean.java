/*
 * Payload of a device-tree node that can be passed between Android components through a Parcel.
 * The Parcel constructor, which CREATOR calls, reads the fields in exactly the order writeToParcel
 * writes them: deviceId, deviceName, deviceType, status, platId, onlineCount, totalCount,
 * roundTime. Any field added must go into both methods at the same position.
 */
package com.belvilor.http.protocol.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备树节点的负载: 设备节点为摄像头信息(status 1 在线), 分组节点为在线数/总数; roundTime 为轮巡时长(秒)
 */
public class PayloadBean implements Parcelable {

    private String deviceId;
    private String deviceName;
    private int deviceType;
    private int status;
    private String platId;
    private int onlineCount;
    private int totalCount;
    private int roundTime;

    /**
     * Lets the object be created empty and then filled through its setters or by parsing.
     */
    public PayloadBean() {
    }

    /**
     * Reads in the same order and with the same types as writeToParcel. Swapping two reads, or
     * adding a field on only one side, shifts every later value, e.g. the online count would land
     * in totalCount.
     */
    protected PayloadBean(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        deviceType = in.readInt();
        status = in.readInt();
        platId = in.readString();
        onlineCount = in.readInt();
        totalCount = in.readInt();
        roundTime = in.readInt();
    }

    /**
     * Required by Parcelable: it unparcels through the protected constructor and allocates typed
     * arrays of the requested size.
     */
    public static final Creator<PayloadBean> CREATOR = new Creator<PayloadBean>() {
        @Override
        public PayloadBean createFromParcel(Parcel in) {
            return new PayloadBean(in);
        }

        @Override
        public PayloadBean[] newArray(int size) {
            return new PayloadBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeInt(deviceType);
        dest.writeInt(status);
        dest.writeString(platId);
        dest.writeInt(onlineCount);
        dest.writeInt(totalCount);
        dest.writeInt(roundTime);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * platId and the two counts have getters only, so they come from parsing or from a Parcel,
     * never from setters.
     */
    public String getPlatId() {
        return platId;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getRoundTime() {
        return roundTime;
    }

    public void setRoundTime(int roundTime) {
        this.roundTime = roundTime;
    }
}
