/*
 * Logout request carrying a session id and a client id. Both are null until set, and getApi
 * returns the logout path.
 */
package com.belvilor.http.protocol.Loginout;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 退出登录
 */
public class UserLoginOutApi implements IRequestApi, AcProtocol {

    private String sessionId;
    private String cid;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String getApi() {
        return USER_LOGOUT;
    }
}
