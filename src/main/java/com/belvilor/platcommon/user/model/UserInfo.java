/*
 * Holds a logged-in user's account, session, location and permission data, and converts it to and
 * from JSON on top of the base class's own fields. toJson and toFullJson pass the name and
 * password through encrypt, and parseJson reads them back through decrypt, with both keys derived
 * from the same encryptKey text, so these methods must stay in step. The right string is read as
 * position flags by two checks, one counting from 1 and one from 0. Some getters give fields
 * another meaning, such as userLevel as the heartbeat interval and loginType as the password
 * state.
 */
package com.belvilor.platcommon.user.model;

import android.text.TextUtils;

import com.belvilor.http.util.AES256EncryptionUtils;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.module.config.AppPreferences;

import lib.base.common.model.bean.AlarmList2;
import lib.base.common.util.KeyUtils;
import lib.base.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends AlarmList2 {
    private String userId;
    private String name; // 姓名
    private String password; // 密码
    private String loginIp;
    private boolean lastLogin;
    private double userLongitude;
    private double userLatitude;
    private String sessionId;
    /**
     * Permission flags by position, where only a '1' character counts as granted; see hasRightBit
     * and hasRightAt.
     */
    private String right;
    private String avatarUrl;
    private String organizationId;
    private String arLive;
    private String aiSub;
    private String organizationName;
    private String accountType;
    private String deviceCode;
    private String loginName;
    private String serverAddress;

    private String cookie;
    private String region;
    private int userLevel;
    private int userType;
    private String loginType;
    private int loginFailCount;
    private String avatarPath;
    /**
     * encrypt and decrypt both derive their key from this text, so parseJson can recover what
     * toJson wrote only while both use the same value.
     */
    private final String encryptKey = "REPLACE_WITH_ENCRYPT_KEY";


    public String getAccountType() {
        return accountType;
    }

    public boolean isLastLogin() {
        return lastLogin;
    }

    /*
    * 获取全部字段json对象
    */
    public JSONObject toFullJson() {
        // Writes the same keys as toJson plus loginName, added to the object the base class
        // builds.
        JSONObject json = super.toJson();
        try {
            json.putOpt("id", getUserId());
            json.putOpt("name", encrypt(getName()));
            json.putOpt("password", encrypt(getPassword()));
            json.put("isLastLogin", isLastLogin());
            // parseJson stores NaN when the key is missing, and JSONObject.put rejects non-finite
            // doubles with a JSONException that would skip every later field, so such coordinates
            // are left out.
            if (!Double.isNaN(getUserLongitude())) {
                json.put("userLongitude", getUserLongitude());
            }
            if (!Double.isNaN(getUserLatitude())) {
                json.put("userLatitude", getUserLatitude());
            }
            // putOpt skips null values, so a null right, sessionId or organization field is
            // omitted rather than written.
            json.putOpt("right", getRight());
            json.putOpt("sessionId", getSessionId());
            json.putOpt("isAiSub", getAiSub());
            json.putOpt("isArLive", getArLive());
            json.putOpt("loginName", getLoginName());
            json.putOpt("organizationId", getOrganizationId());
            json.putOpt("organizationName", getOrganizationName());
        } catch (JSONException e) {
            System.out.println("exception =" + e.toString());
        }

        return json;
    }
    @Override
    public JSONObject toJson() {
        // Same keys as toFullJson except loginName.
        JSONObject json = super.toJson();
        try {
            json.putOpt("id", getUserId());
            json.putOpt("name", encrypt(getName()));
            json.putOpt("password", encrypt(getPassword()));
            json.put("isLastLogin", isLastLogin());
            if (!Double.isNaN(getUserLongitude())) {
                json.put("userLongitude", getUserLongitude());
            }
            if (!Double.isNaN(getUserLatitude())) {
                json.put("userLatitude", getUserLatitude());
            }
            json.putOpt("right", getRight());
            json.putOpt("sessionId", getSessionId());
            json.putOpt("isAiSub", getAiSub());
            json.putOpt("isArLive", getArLive());
            json.putOpt("organizationId", getOrganizationId());
            json.putOpt("organizationName", getOrganizationName());
        } catch (JSONException e) {
            System.out.println("exception =" + e.toString());
        }

        return json;
    }

    /**
     * 是否有权限
     * @param rightIndex 权限位索引
     * @return boolean
     */
    public boolean hasRightBit(int rightIndex) {
        // A null or empty right means no permission at all.
        if (StringUtils.isEmpty(right)) {
            return false;
        }

        char[] rights = right.toCharArray();
        // rightIndex counts from 1. With right "0110", hasRightBit(2) checks rights[1] and returns
        // true. Index 0, 5 or a negative index returns false, because the range checks run before
        // the array access.
        return rightIndex <= rights.length
            && rightIndex >= 1
            && rights[rightIndex - 1] == '1';
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getName() {
        // Returns "" for an unset name, unlike getAccount, which returns the raw field.
        return this.name == null ? "" : this.name;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAiSub(String aiSub) {
        this.aiSub = aiSub;
    }

    public void setArLive(String arLive) {
        this.arLive = arLive;
    }

    public String getUserId() {
        // Returns "" when unset; parseJson also stores "" when neither id nor userId is present.
        return this.userId == null ? "" : this.userId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getAiSub() {
        return aiSub;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getOrganizationId() {
        return this.organizationId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPassword() {
        return this.password == null ? "" : this.password;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getRight() {
        return this.right;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getDeviceCode() {
        return this.deviceCode;
    }

    public double getUserLatitude() {
        return this.userLatitude;
    }

    public double getUserLongitude() {
        return this.userLongitude;
    }

    public String getServerAddress() {
        return this.serverAddress;
    }

    private String encrypt(String value) {
        // Null, empty and a failed encryption all yield "", so toJson then writes the key as an
        // empty string. The key is derived again from encryptKey on each call.
        if (!TextUtils.isEmpty(value)) {
            try {
                value = AES256EncryptionUtils.encryptAES256(value, KeyUtils.deriveKey(encryptKey));
            } catch (Exception e) {
                System.out.println("exception =" + e.toString());
                value = "";
            }
        } else {
            value = "";
        }
        return value;
    }

    private String decrypt(String value) {
        // Mirrors encrypt: a missing key (optString gives "") or a value that fails to decrypt
        // becomes "".
        if (!TextUtils.isEmpty(value)) {
            try {
                value = AES256EncryptionUtils.decryptAES256(value, KeyUtils.deriveKey(encryptKey));
            } catch (Exception e) {
                System.out.println("exception =" + e.toString());
                value = "";
            }
        } else {
            value = "";
        }
        return value;
    }


    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getCookie() {
        return cookie;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getLoginFailCount() {
        return loginFailCount;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getArLive() {
        return arLive;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getRegion() {
        return region;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getUserType() {
        return userType;
    }

    public void setLoginFailCount(int loginFailCount) {
        this.loginFailCount = loginFailCount;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserLongitude(double userLongitude) {
        this.userLongitude = userLongitude;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        // Only the keys below are read; cookie, loginType, userLevel, region, loginIp and the
        // other fields keep their current values.
        if (json != null) {
            // The id key wins, userId is the fallback, and both missing gives "". For example,
            // {"userId":"42"} sets "42".
            setUserId( json.optString("id", json.optString("userId")));
            setName( decrypt(json.optString("name")));
            setPassword( decrypt(json.optString("password")));
            // A missing isLastLogin gives false.
            setLastLogin( json.optBoolean("isLastLogin"));
            setRight( json.optString("right"));
            // optDouble gives NaN for a missing or non-numeric key, which toJson then leaves out.
            setUserLongitude( json.optDouble("userLongitude"));
            setUserLatitude( json.optDouble("userLatitude"));
            setSessionId( json.optString("sessionId"));
            setAiSub( json.optString("isAiSub"));
            setArLive( json.optString("isArLive"));
            setLoginName( json.optString("loginName"));
            // optString yields "" for missing keys, so these fields become "" rather than null,
            // and toJson then writes them.
            setOrganizationId( json.optString("organizationId"));
            setOrganizationName( json.optString("organizationName"));
        }
    }

    public void setLastLogin(boolean lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setUserLatitude( double userLatitude) {
        this.userLatitude = userLatitude;
    }

    public boolean hasRightAt(int index) {
        // Counts from 0, unlike hasRightBit. With right "0110", hasRightAt(2) reads the third
        // character and returns true, while hasRightAt(4) fails the length check and returns
        // false.
        if (StringUtils.isEmpty(right) || right.length() <= index) {
            return false;
        }
        return "1".equals(String.valueOf(right.charAt(index)));
    }

    /** 登录账号(登录时存入 name) */
    public String getAccount() {
        // Returns the raw field, so null when no name was set, unlike getName.
        return name;
    }

    /** The name the user logs in with (the account when the server sent no login name). */
    public String getUserName() {
        // Example: loginName "" with name "abc" gives "abc".
        return StringUtils.isEmpty(loginName) ? getName() : loginName;
    }

    public String getOrgName() {
        return getOrganizationName();
    }

    /** The menu (function) permission codes received at login, comma separated; "" before. */
    public String getMenuPermissions() {
        // Read from AppInfo on each call rather than from this object, so every UserInfo returns
        // the same text at a given moment.
        return TextUtils.join(",", AppInfo.getPermissionCodes());
    }

    /** Heartbeat interval in seconds from the login reply (kept in userLevel). */
    public int getHeartbeatInterval() {
        return userLevel;
    }

    /**
     * Password state from the login reply (isActive, kept in loginType): 0 first login, 1 normal,
     * 2 about to expire, 3 expired. 1 when unknown.
     */
    public int getPasswordChangeType() {
        try {
            // Example: "2" gives 2, and "7" passes through as 7. Null or non-numeric text such as
            // "" throws NumberFormatException and gives 1.
            return Integer.parseInt(loginType);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The key text the app derives its AES keys from. */
    public String getEncryptedKey() {
        // getKeySeed and getKeyVersion return this same text.
        return encryptKey;
    }

    public String getKeySeed() {
        return encryptKey;
    }

    public String getKeyVersion() {
        return encryptKey;
    }

    /** Whether tapping a push notification opens its page: the alarm push setting. */
    public boolean isPushClickEnabled() {
        // Read from AppPreferences on each call rather than stored in this object; it is true
        // until the setting has been saved.
        return AppPreferences.getInstance().getBoolean("ALARM_MSG_PUSH", true);
    }
}
