package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 登录历史
 */
public class LoginRecordResponse extends BaseBean {
}
