/*
 * Permission reply as a list of PermInfo codes, null when the reply leaves it out.
 */
package com.belvilor.http.protocol.permission;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

/**
 * 用户权限
 */
public class UserPermissionListResponse extends BaseBean {

    private List<PermInfo> permList;

    public List<PermInfo> getPermList() {
        return permList;
    }
}
