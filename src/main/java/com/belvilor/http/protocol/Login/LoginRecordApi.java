/*
 * Request with no fields; getApi returns the login-history path.
 */
package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 获取登录历史
 */
public class LoginRecordApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return USER_LOGIN_RECORD;
    }
}
