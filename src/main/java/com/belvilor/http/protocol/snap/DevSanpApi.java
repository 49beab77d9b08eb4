/*
 * Builds the request that asks the snap path for a capture from one camera, named by cameraId.
 * setCameraId returns the request itself, so the request can be built in one chain.
 */
package com.belvilor.http.protocol.snap;

import com.belvilor.http.protocol.AcProtocol;

import com.hjq.http.config.IRequestApi;

/**
 * 设备抓拍接口
 */

public class DevSanpApi implements IRequestApi, AcProtocol {

    private String cameraId;

    public String getCameraId() {
        return cameraId;
    }

    public DevSanpApi setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/dev/snap";
    }
}
