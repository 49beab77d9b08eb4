/*
 * Camera position as longitude and latitude, with setters so it can be filled or changed locally.
 */
package com.belvilor.http.protocol.camera;

/**
 * 摄像头位置信息
 */
public class CameraDirectionInfoResponse {

    /**
     * Boxed Double, so a missing coordinate stays null instead of reading as 0.0.
     */
    private Double longitude;
    private Double latitude;

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
