/*
 * Request for one camera's details at the CAMERA_INFO endpoint, with the camera id and the sync
 * flag as its parameters.
 */
package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 摄像头详情, forceSync 为 true 时平台先同步设备信息
 */
public class CameraInfoDetailApi implements IRequestApi, AcProtocol {

    private String cameraId;
    private boolean forceSync;

    /**
     * forceSync is fixed for each instance; cameraId stays null until setCameraId is called.
     */
    public CameraInfoDetailApi(boolean forceSync) {
        this.forceSync = forceSync;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public String getApi() {
        return CAMERA_INFO;
    }
}
