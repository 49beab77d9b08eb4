/*
 * Request for resetting a password with an SMS code: mobile, smsCode and newPasswd can only be
 * set, never read back through this class, and getApi always returns the PASSWD_RESET path
 * constant from AcProtocol.
 */
package com.belvilor.http.protocol.resetpassword;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 通过短信验证码重置密码
 */
public class PasswordRestApiNew implements IRequestApi, AcProtocol {

    private String mobile;
    private String smsCode;
    private String newPasswd;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setNewPasswd(String newPasswd) {
        this.newPasswd = newPasswd;
    }

    @Override
    public String getApi() {
        return PASSWD_RESET;
    }
}
