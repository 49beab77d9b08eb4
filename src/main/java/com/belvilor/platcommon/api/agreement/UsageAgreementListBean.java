/*
 * Holds one entry of the current user's usage-agreement history: when the user agreed, the client
 * type as an int, and the login IP. The time is kept as the raw string it arrives as and is not
 * parsed or checked here.
 */
package com.belvilor.platcommon.api.agreement;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 获取当前用户对使用协议的操作历史
 **/
public class UsageAgreementListBean extends BaseBean {
    /**
     * 同意协议时间
     */
    private String agreeTime;
    /**
     * 客户端类型
     */
    private int cuType;
    /**
     * 登录ip
     */
    private String loginIp;

    public String getAgreeTime() {
        return agreeTime;
    }

    public int getCuType() {
        return cuType;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setAgreeTime(String agreeTime) {
        this.agreeTime = agreeTime;
    }

    public void setCuType(int cuType) {
        this.cuType = cuType;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }
}
