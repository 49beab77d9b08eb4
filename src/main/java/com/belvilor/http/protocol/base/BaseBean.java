/*
 * Base of the response types. isSuccess is false for any code other than "0", including a null
 * code.
 */
package com.belvilor.http.protocol.base;

/**
 * 通用响应体: 结果码 "0" 表示成功
 */
public class BaseBean {

    private String resultCode;
    private String resultDesc;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public boolean isSuccess() {
        return "0".equals(resultCode);
    }
}
