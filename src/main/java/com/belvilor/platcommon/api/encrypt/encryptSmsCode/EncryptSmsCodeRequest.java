/*
 * Request body for fetching an encrypted SMS code. It carries the mobile number, and getApi
 * supplies the fixed endpoint path that an HTTP client built on IRequestApi reads to address the
 * call.
 */
package com.belvilor.platcommon.api.encrypt.encryptSmsCode;

import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

/**
 * 用户请求，入参
 *
 */
public class EncryptSmsCodeRequest implements IRequestApi, PlatApiUrl {

    /**
     * 手机号码
     */
    private String mobile;

    private String api;

    public String getMobile() {
        return mobile;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/smscode/encrypt/fetch";
    }
}
