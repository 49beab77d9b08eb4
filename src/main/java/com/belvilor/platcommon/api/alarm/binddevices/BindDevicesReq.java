/*
 * Request for the device report endpoint that carries a device id, a code content string and a
 * camera serial number. The endpoint path is fixed in getApi and is the same for every instance;
 * only the three fields vary, and none of them is checked before sending.
 */
package com.belvilor.platcommon.api.alarm.binddevices;

import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

public class BindDevicesReq implements IRequestApi, PlatApiUrl {

    private String devId;
    private String codeContent;
    private String cameraSn;

    /**
     * Returns a constant path, so two requests differ only in their field values.
     */
    @Override
    public String getApi() {
        return "/uas/v1/api/ocfg/device/report";
    }

    public String getCameraSn() {
        return cameraSn;
    }

    public String getCodeContent() {
        return codeContent;
    }

    public String getDevId() {
        return devId;
    }

    public void setCameraSn(String cameraSn) {
        this.cameraSn = cameraSn;
    }

    public void setCodeContent(String codeContent) {
        this.codeContent = codeContent;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
