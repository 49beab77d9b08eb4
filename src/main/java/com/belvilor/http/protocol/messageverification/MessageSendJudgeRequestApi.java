/*
 * Request to SMS_CODE_JUDGE that sends no fields, only the endpoint path.
 */
package com.belvilor.http.protocol.messageverification;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 登录短信发送判断(旧)
 */
public class MessageSendJudgeRequestApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return SMS_CODE_JUDGE;
    }
}
