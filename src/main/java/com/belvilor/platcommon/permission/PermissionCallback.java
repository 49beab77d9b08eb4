package com.belvilor.platcommon.permission;

/**
 * 权限回调接口
 */
public interface PermissionCallback {
    /**
     * 权限申请开始
     */
    void onRequesting();
    /**
     * 请求权限授权
     */
    void onGranted();

    /**
     * 请求权限拒绝
     */
    void onDenied();
}
