/*
 * Request with no body fields; getApi returns the phone-number login path.
 */
package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 手机号登录
 */
public class LoginByPhoneApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return USER_LOGIN_BY_PHONE;
    }
}
