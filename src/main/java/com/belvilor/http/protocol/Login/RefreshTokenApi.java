/*
 * Request with no fields; getApi returns the token refresh path.
 */
package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 刷新token
 */
public class RefreshTokenApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return USER_TOKEN;
    }
}
