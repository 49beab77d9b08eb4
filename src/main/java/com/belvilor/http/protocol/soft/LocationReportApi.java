/*
 * Builds the request that reports one device's position to the location report path. Each setter
 * returns the request itself, so a report can be built in one chain, e.g. new
 * LocationReportApi().setDeviceId(id).setLatitude(lat).setLongitude(lng).
 */
package com.belvilor.http.protocol.soft;

import com.belvilor.http.protocol.AcProtocol;

import com.hjq.http.config.IRequestApi;

/**
 * 上报设备位置接口
 */

public class LocationReportApi implements IRequestApi, AcProtocol {

    private String deviceId;
    private String deviceName;
    /**
     * Latitude, longitude and height are primitive doubles. Any of them left unset reads 0.0
     * rather than null, so an unset coordinate cannot be told apart from a real 0.0.
     */
    private double latitude;
    private double longitude;
    private double height;
    /**
     * The report time is kept as a String, so its format is whatever the caller passes in.
     */
    private String reportTime;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public double getHeight() {
        return height;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getReportTime() {
        return reportTime;
    }

    public LocationReportApi setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public LocationReportApi setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public LocationReportApi setHeight(double height) {
        this.height = height;
        return this;
    }

    public LocationReportApi setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public LocationReportApi setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public LocationReportApi setReportTime(String reportTime) {
        this.reportTime = reportTime;
        return this;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/lms/device/location/report";
    }
}
