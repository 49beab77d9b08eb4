/*
 * Request that changes the bound mobile number: userId, the new mobile and its SMS code are set
 * through setters only, and getApi always returns the USER_MOBILE_MODIFY path from AcProtocol.
 */
package com.belvilor.http.protocol.restPhoneNumber;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 修改手机号
 */
public class RestPhoneNumberApiNew implements IRequestApi, AcProtocol {

    private String userId;
    private String mobile;
    private String smsCode;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public String getApi() {
        return USER_MOBILE_MODIFY;
    }
}
