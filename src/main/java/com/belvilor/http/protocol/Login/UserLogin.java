/*
 * Login response parsed from JSON. It holds the common result fields, access and refresh tokens, a
 * heartbeat interval, and two nested objects for password status and user profile. No setters
 * exist, so every value comes from parsing.
 */
package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 登录结果
 */
public class UserLogin extends BaseBean {

    private String accessToken;
    private String refreshToken;
    /**
     * Left at 0 when the response has no heartBeatInterval; the unit is not fixed by this class.
     */
    private int heartBeatInterval;
    /**
     * Null when the response carries no accountStatus object, so check before reading the password
     * fields.
     */
    private AccountStatusBean accountStatus;
    /**
     * Null when userInfo is absent.
     */
    private UserInfoBean userInfo;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public AccountStatusBean getAccountStatus() {
        return accountStatus;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * 账号密码状态: remindModifyPwd 1 即将过期提醒, 2 需修改
     */
    public static class AccountStatusBean {

        /**
         * Days left before the password expires; 0 when the field is missing.
         */
        private int pwdLeftDays;
        /**
         * 0 when absent, which is neither the remind value 1 nor the must-change value 2.
         */
        private int remindModifyPwd;

        public int getPwdLeftDays() {
            return pwdLeftDays;
        }

        public int getRemindModifyPwd() {
            return remindModifyPwd;
        }
    }

    /**
     * 用户信息, 加密登录时 account 与 mobile 为密文
     */
    public static class UserInfoBean {

        private String userId;
        private String account;
        private String userName;
        private String loginName;
        private String accountAlias;
        private String mobile;
        private int userType;
        /**
         * A String, not a boolean, so callers compare its text.
         */
        private String isActive;
        /**
         * 0 when the response has no organizationId.
         */
        private int organizationId;

        public String getUserId() {
            return userId;
        }

        public String getAccount() {
            return account;
        }

        public String getUserName() {
            return userName;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getAccountAlias() {
            return accountAlias;
        }

        public String getMobile() {
            return mobile;
        }

        public int getUserType() {
            return userType;
        }

        public String getIsActive() {
            return isActive;
        }

        public int getOrganizationId() {
            return organizationId;
        }
    }
}
