/*
 * Request that changes a user's login alias, sending the user id and the new alias.
 */
package com.belvilor.http.protocol.resetUserInfo;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 修改登录别名
 */
public class RestAliasApi implements IRequestApi, AcProtocol {

    private String userId;
    /**
     * Neither field is checked here, so an empty alias is passed on as it is.
     */
    private String accountAlias;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccountAlias(String accountAlias) {
        this.accountAlias = accountAlias;
    }

    @Override
    public String getApi() {
        return USER_ALIAS_MODIFY;
    }
}
