/*
 * Request for the device unbind endpoint that carries a single id stored in cameraId.
 */
package com.belvilor.platcommon.api.alarm.binddevices;

import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

public class UnbindDevicesReq implements IRequestApi, PlatApiUrl {

    private String cameraId;

    @Override
    public String getApi() {
        return "/uas/v1/api/ocfg/device/unbind";
    }

    /**
     * getDevId and setDevId read and write cameraId, so the id passed to setDevId is held under
     * that field name.
     */
    public String getDevId() {
        return cameraId;
    }

    public void setDevId(String cameraId) {
        this.cameraId = cameraId;
    }
}
