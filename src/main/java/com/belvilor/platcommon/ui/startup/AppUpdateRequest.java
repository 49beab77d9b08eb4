/*
 * Request object for the app version check: it carries an app ID, and getApi gives the endpoint
 * path that the HTTP library sends it to.
 */
package com.belvilor.platcommon.ui.startup;

import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

/**
 * 应用更新数据请求
 *
 */
public class AppUpdateRequest implements PlatApiUrl, IRequestApi {

    private String appID;

    public String getAppId() {
        return appID;
    }

    public void setAppId(String appID) {
        this.appID = appID;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/version/check";
    }
}
