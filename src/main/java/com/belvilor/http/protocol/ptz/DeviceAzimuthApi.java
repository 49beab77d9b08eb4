/*
 * Request for a camera's azimuth, sending only the cameraId to the CAMERA_AZIMUTH endpoint.
 */
package com.belvilor.http.protocol.ptz;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 摄像头方位角
 */
public class DeviceAzimuthApi implements IRequestApi, AcProtocol {

    private String cameraId;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public String getApi() {
        return CAMERA_AZIMUTH;
    }
}
