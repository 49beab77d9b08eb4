/*
 * Captcha response: the common result fields plus the captchaData string.
 */
package com.belvilor.http.protocol.Imageverification;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 图片验证码
 */
public class VerificationBean extends BaseBean {

    private String captchaData;

    public String getCaptchaData() {
        return captchaData;
    }
}
