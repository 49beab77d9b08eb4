/*
 * Request with no parameters; getApi always returns the USER_MOBILE_RESET path constant from
 * AcProtocol.
 */
package com.belvilor.http.protocol.restPhoneNumber;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 修改手机号(旧)
 */
public class RestPhoneNumberApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return USER_MOBILE_RESET;
    }
}
