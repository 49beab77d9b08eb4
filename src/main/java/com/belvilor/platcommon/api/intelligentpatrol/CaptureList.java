/*
 * Bean for one vehicle capture record, extending BaseBean. It holds the camera id and name, the
 * capture time, capture and plate image URLs, the plate number and a brand field, all as strings.
 * It is the element type of the capture list in CarListResponse. Every member is a plain getter or
 * setter with no checks, so any field not filled in is null.
 */
package com.belvilor.platcommon.api.intelligentpatrol;

import com.belvilor.http.protocol.base.BaseBean;

public class CaptureList extends BaseBean {
    private String cameraId;
    private String cameraName;
    /**
     * The time is kept as the raw string. Nothing here parses it or checks its format, so any
     * comparison or display formatting happens elsewhere.
     */
    private String captureTime;
    private String captureUrl;
    private String carNumber;
    private String carPreBrand;
    private String plateUrl;

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getCaptureTime() {
        return captureTime;
    }

    public String getCaptureUrl() {
        return captureUrl;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarPreBrand() {
        return carPreBrand;
    }

    public String getPlateUrl() {
        return plateUrl;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setCaptureTime(String captureTime) {
        this.captureTime = captureTime;
    }

    public void setCaptureUrl(String captureUrl) {
        this.captureUrl = captureUrl;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarPreBrand(String carPreBrand) {
        this.carPreBrand = carPreBrand;
    }

    public void setPlateUrl(String plateUrl) {
        this.plateUrl = plateUrl;
    }
}
