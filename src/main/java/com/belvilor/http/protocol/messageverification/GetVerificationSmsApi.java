/*
 * SMS code request at SMS_CODE_SEND; it sends no phone number or other field.
 */
package com.belvilor.http.protocol.messageverification;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 获取短信验证码(旧)
 */
public class GetVerificationSmsApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return SMS_CODE_SEND;
    }
}
