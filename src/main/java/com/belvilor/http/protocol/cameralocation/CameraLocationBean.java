/*
 * Map location list response: a list of devices, each with an id, name, type, online status and
 * coordinates.
 */
package com.belvilor.http.protocol.cameralocation;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

/**
 * 地图摄像头位置列表
 */
public class CameraLocationBean extends BaseBean {

    /**
     * Stays null if the reply has no list, which callers handle apart from an empty list.
     */
    private List<DirectionInfoListBean> directionInfoList;

    public List<DirectionInfoListBean> getDirectionInfoList() {
        return directionInfoList;
    }

    /**
     * 摄像头位置, status 1 在线
     */
    public static class DirectionInfoListBean {

        private String deviceId;
        private String deviceName;
        private int deviceType;
        private int status;
        /**
         * Primitive doubles, so a device without coordinates reads as 0.0, 0.0 and can't be told
         * apart from a real point at that spot.
         */
        private double latitude;
        private double longitude;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public int getStatus() {
            return status;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
