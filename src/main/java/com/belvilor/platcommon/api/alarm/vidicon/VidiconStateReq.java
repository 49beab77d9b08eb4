/*
 * Request for the binding state of one camera: the cameraSn field is its only parameter, and
 * getApi returns the fixed binding-check path.
 */
package com.belvilor.platcommon.api.alarm.vidicon;

import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

public class VidiconStateReq implements IRequestApi, PlatApiUrl {
    private String cameraSn;

    public String getCameraSn() {
        return cameraSn;
    }

    public void setCameraSn(String cameraSn) {
        this.cameraSn = cameraSn;
    }


    @Override
    public String getApi() {
        return "/uas/v1/api/ocfg/device/isbinding";
    }
}
