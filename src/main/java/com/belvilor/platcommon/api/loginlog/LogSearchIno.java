/*
 * Log search filter holding an operation and an account, both set-only strings.
 */
package com.belvilor.platcommon.api.loginlog;

/**
 * 日志查询条件
 */
public class LogSearchIno {

    private String operation;
    private String account;

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
