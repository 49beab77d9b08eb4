/*
 * Request that carries no parameters and whose getApi always returns the PASSWD_RESET_OLD path
 * constant from AcProtocol.
 */
package com.belvilor.http.protocol.resetpassword;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 重置密码(旧)
 */
public class PasswordRestApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return PASSWD_RESET_OLD;
    }
}
