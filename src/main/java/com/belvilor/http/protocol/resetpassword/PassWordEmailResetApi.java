/*
 * Request for resetting a password with an email verification code: the caller fills the email,
 * code and new password through the setters, and getApi always returns the PASSWD_RESET_BY_EMAIL
 * path constant inherited from AcProtocol.
 */
package com.belvilor.http.protocol.resetpassword;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 通过邮箱验证码重置密码
 */
public class PassWordEmailResetApi implements IRequestApi, AcProtocol {

    private String email;
    private String emailCode;
    private String newPasswd;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailCode(String emailCode) {
        this.emailCode = emailCode;
    }

    public void setNewPasswd(String newPasswd) {
        this.newPasswd = newPasswd;
    }

    @Override
    public String getApi() {
        return PASSWD_RESET_BY_EMAIL;
    }
}
