/*
 * Password change request carrying a verification code and the old and new passwords.
 */
package com.belvilor.http.protocol.resetpassword;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 修改密码, 新旧密码均已加密
 */
public class ChangePasswordApi implements IRequestApi, AcProtocol {

    private String captcha;
    /**
     * Stored and sent exactly as set; this class does no encoding of its own.
     */
    private String oldPw;
    private String newPw;

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setOldPw(String oldPw) {
        this.oldPw = oldPw;
    }

    public void setNewPw(String newPw) {
        this.newPw = newPw;
    }

    @Override
    public String getApi() {
        return PASSWD_CHANGE;
    }
}
