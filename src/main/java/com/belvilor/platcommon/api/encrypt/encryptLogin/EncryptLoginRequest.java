/*
 * Login request for the encrypted login path: it carries a captcha, a cid and an IPv6 address
 * string, each set on its own, and getApi returns the path.
 */
package com.belvilor.platcommon.api.encrypt.encryptLogin;

import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

/**
 * 用户加密登录请求
 */
public class EncryptLoginRequest implements IRequestApi, PlatApiUrl {

    private String captcha;
    private String cid;
    /**
     * ipv6Ip is a plain String with no format check, and it stays null if it is never set.
     */
    private String ipv6Ip;

    public String getCaptcha() {
        return captcha;
    }

    public String getCid() {
        return cid;
    }

    public String getIpv6Ip() {
        return ipv6Ip;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setIpv6Ip(String ipv6Ip) {
        this.ipv6Ip = ipv6Ip;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/user/encrypt/login";
    }
}
