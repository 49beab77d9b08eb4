/*
 * Request asking for one camera's status to be synced, sending only its cameraId to
 * CAMERA_STATUS_SYNC.
 */
package com.belvilor.http.protocol.device;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 同步摄像头状态
 */
public class SyncDeviceStatusApi implements IRequestApi, AcProtocol {

    private String cameraId;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public String getApi() {
        return CAMERA_STATUS_SYNC;
    }
}
