/*
 * Camera option with an id and a display name, readable through getters only.
 */
package com.belvilor.http.protocol.soft;

/**
 * 软终端可选摄像头
 */
public class SoftDevice {

    private String cameraId;
    private String cameraName;

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }
}
