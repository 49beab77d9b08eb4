/*
 * Request for the password rules; it has no fields, so only the PASSWD_RULE path is sent.
 */
package com.belvilor.http.protocol.passwordrule;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 获取密码规则
 */
public class PasswordRuleApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return PASSWD_RULE;
    }
}
