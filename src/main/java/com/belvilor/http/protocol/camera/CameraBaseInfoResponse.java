/*
 * Basic camera fields. ptzType and isFavorite are boxed, so their getters may return null and must
 * be null-checked before unboxing.
 */
package com.belvilor.http.protocol.camera;

/**
 * 摄像头基本信息
 */
public class CameraBaseInfoResponse {

    private String cameraId;
    private String cameraName;
    private Integer ptzType;
    private Integer isFavorite;

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public Integer getPtzType() {
        return ptzType;
    }

    public Integer getIsFavorite() {
        return isFavorite;
    }
}
