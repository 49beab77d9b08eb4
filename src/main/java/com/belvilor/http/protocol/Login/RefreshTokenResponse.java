/*
 * Refresh result: the common result fields plus an access token string.
 */
package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 刷新token结果
 */
public class RefreshTokenResponse extends BaseBean {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
