package com.belvilor.http.protocol.messageverification;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 登录短信发送判断结果
 */
public class MessageSendJudgeBean extends BaseBean {
}
