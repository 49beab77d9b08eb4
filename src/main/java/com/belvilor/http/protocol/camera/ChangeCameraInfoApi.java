/*
 * Request that changes a camera's name and position at the CAMERA_MODIFY endpoint, keyed by
 * cameraId.
 */
package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 修改摄像头信息, 未设置的字段不发送
 */
public class ChangeCameraInfoApi implements IRequestApi, AcProtocol {

    private String cameraId;
    private String cameraName;
    /**
     * Boxed Double, so a coordinate left unset stays null rather than becoming 0.0, which is
     * itself a real position.
     */
    private Double latitude;
    private Double longitude;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String getApi() {
        return CAMERA_MODIFY;
    }
}
