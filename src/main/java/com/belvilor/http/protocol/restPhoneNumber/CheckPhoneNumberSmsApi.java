/*
 * Request with no parameters; getApi always returns the USER_MOBILE_CHECK path constant from
 * AcProtocol.
 */
package com.belvilor.http.protocol.restPhoneNumber;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 校验手机验证码(旧)
 */
public class CheckPhoneNumberSmsApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return USER_MOBILE_CHECK;
    }
}
