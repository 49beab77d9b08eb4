/*
 * Login request holding a client id and a verification code. Both stay null unless their setters
 * are called, and getApi returns the login path.
 */
package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 用户登录(账号密码走摘要认证)
 */
public class UserLoginApi implements IRequestApi, AcProtocol {

    private String cid;
    private String verifCode;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setVerifCode(String verifCode) {
        this.verifCode = verifCode;
    }

    @Override
    public String getApi() {
        return USER_LOGIN;
    }
}
