package com.belvilor.http.protocol.snap;

import com.belvilor.http.protocol.AcProtocol;

import d.j.a.j.c_2;

/**
 * 设备抓拍接口
 */

public class DevSanpApi implements c_2, AcProtocol {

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
