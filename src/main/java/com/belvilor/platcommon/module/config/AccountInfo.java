/*
 * Eagerly created singleton: INSTANCE is built when the class loads, so every getInstance call
 * returns the same object.
 */
package com.belvilor.platcommon.module.config;

/**
 * 账号信息
 */
public class AccountInfo {

    private static final AccountInfo INSTANCE = new AccountInfo();

    private static final String INFO_ACCOUNT_KEY = "info_account";

    public static AccountInfo getInstance() {
        return INSTANCE;
    }

    public void reset() {

    }
}
