/*
 * Request to USER_PERMISSION_LIST; it has no fields, so only the endpoint path is sent.
 */
package com.belvilor.http.protocol.permission;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 获取用户权限
 */
public class UserPermissionCodeApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return USER_PERMISSION_LIST;
    }
}
