/*
 * Wraps one camera id for the camera list of a record query.
 */
package com.belvilor.http.protocol.record;

/**
 * 录像查询的摄像头
 */
public class CameraBean {

    private String cameraId;

    public CameraBean(String cameraId) {
        this.cameraId = cameraId;
    }
}
