/*
 * Request for a platform's info selected by platId, sent to the fixed info path returned by
 * getApi.
 */
package com.belvilor.platcommon.api.camerainfo;

import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

public class PlatformInfoApi implements IRequestApi, PlatApiUrl {
    private String platId;

    public String getPlatId() {
        return platId;
    }

    /**
     * Returns this, so a request can be built and configured in one chained expression, for
     * example new PlatformInfoApi().setPlatId(id).
     */
    public PlatformInfoApi setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/uvs/platform/info";
    }

}
