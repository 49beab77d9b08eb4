/*
 * Request for fetching an SMS code for a mobile number; getApi always returns SMS_CODE_FETCH.
 */
package com.belvilor.http.protocol.restPhoneNumber;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 修改手机号验证码, api 为验证码所用于的接口
 */
public class RestPhoneNumberVerApiNew implements IRequestApi, AcProtocol {

    /**
     * A plain request value, separate from getApi, which ignores this field and never returns it.
     */
    private String api;
    private String mobile;

    public void setApi(String api) {
        this.api = api;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String getApi() {
        return SMS_CODE_FETCH;
    }
}
