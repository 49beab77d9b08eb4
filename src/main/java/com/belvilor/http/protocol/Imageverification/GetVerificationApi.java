/*
 * Request for an image captcha. getApi returns the captcha path no matter what api holds, and api
 * is sent only as a field.
 */
package com.belvilor.http.protocol.Imageverification;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 获取图片验证码, api 为验证码所用于的接口
 */
public class GetVerificationApi implements IRequestApi, AcProtocol {

    private String api;

    public void setApi(String api) {
        this.api = api;
    }

    @Override
    public String getApi() {
        return CAPTCHA_FETCH;
    }
}
