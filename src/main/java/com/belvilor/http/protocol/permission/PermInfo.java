/*
 * One permission entry, identified only by its integer code.
 */
package com.belvilor.http.protocol.permission;

/**
 * 权限
 */
public class PermInfo {

    private int code;

    public int getCode() {
        return code;
    }
}
