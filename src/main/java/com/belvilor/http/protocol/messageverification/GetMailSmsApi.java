/*
 * Request that sends a verification code to an email address at EMAIL_CODE_FETCH.
 */
package com.belvilor.http.protocol.messageverification;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 获取邮箱验证码, api 为验证码所用于的接口
 */
public class GetMailSmsApi implements IRequestApi, AcProtocol {

    /**
     * This api field is a request parameter and has nothing to do with getApi, which always
     * returns EMAIL_CODE_FETCH.
     */
    private String api;
    private String email;

    public void setApi(String api) {
        this.api = api;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getApi() {
        return EMAIL_CODE_FETCH;
    }
}
