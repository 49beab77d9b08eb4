/*
 * Holds process-wide app state in static fields: version data and the app id and secret read once
 * from the package manager, a generated session id, the account status, the user info, permission
 * codes and watermark data. Setters and loaders fill these fields, and getters return them to
 * callers anywhere in the app. Most getters return null until their setter or loader has run;
 * getPermissionCodes, getSettingsStore and getLoginInfo return an empty object instead.
 * Usage-agreement times build up in encrypted preferences as a JSON array through
 * recordUsageAgreement. reportUsageAgreement, which bindLifecycle also reaches, sends them to the
 * server and clears them only after a successful reply.
 */
package com.belvilor.platcommon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.permission.PermInfo;
import com.belvilor.http.watermark.WatermarkInfo;
import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.user.model.UserInfo;
import com.belvilor.platcommon.utils.SequenceGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.base.common.util.ListUtils;
import lib.base.common.util.StringUtils;
import lib.base.common.util.date.DateUtils;
import com.belvilor.platcommon.utils.Logger2;
import lib.http.core.listener.ApiCallback;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 应用全局信息：版本、AppId、会话ID、权限、水印等
 */

public class AppInfo {


    // 用户使用协议记录
    private static final String USAGE_AGREEMENT_RECORD_KEY = "USAGE_AGREEMENT_RECORD_KEY";


    // 当前入口标识，默认 platform
    public static String currentPlatform = AppInfo.PLATFORM_TAG;
    // platform 入口标识
    public static final String PLATFORM_TAG = "PLATFORM";
    // device 入口标识
    public static final String DEVICE_TAG = "DEVICE";
    //版本标记
    private static int versionCode;
    /**
     * Stays null, and versionCode stays 0, until loadAppMetadata obtains the package info.
     */
    private static String versionName;

    /**
     * Read from the BELVILOR_APPID meta-data entry by loadAppMetadata, with every "APPID"
     * substring removed; null before that or when the entry is absent.
     */
    private static String appId;
    private static String appSecret;
    /**
     * Null until generateSessionId runs; each later call replaces it with a new value.
     */
    private static String sessionId;
    //用户信息缓存
    private static UserInfo settingsStore;

    // 用户账户状态信息缓存
    private static UserLogin.AccountStatusBean accountStatusCache;
    // 用户账户状态信息
    private static UserLogin.AccountStatusBean accountStatus;

    // 当前用户拥有的权限码
    private static List<Integer> permissionCodes;

    //图片水印info
    private static WatermarkInfo watermarkInfo;


    /**
     * Reads the version fields from PackageInfo, then the app id and secret from the manifest
     * meta-data. A null context returns at once. A failed lookup is logged and leaves unchanged
     * whichever fields it did not reach: if only the second lookup fails, the version is still
     * set.
     */
    public static void loadAppMetadata(Context context) {
        if (context == null) {
            return;
        }

        ApplicationInfo appInfo = null;
        PackageInfo pkgInfo = null;

        try {
            PackageManager packageManager = context.getPackageManager();

            pkgInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(e);
        }

        if (pkgInfo != null) {
            versionCode = pkgInfo.versionCode;
            versionName = pkgInfo.versionName;
        }

        if (appInfo != null) {
            appId = appInfo.metaData.getString("BELVILOR_APPID");
            if (appId != null) {
                // String.replace drops every occurrence, so a value of "APPID123" is stored as
                // "123"; a value without the marker is kept as is.
                appId = appId.replace("APPID", "");
            }

            appSecret = appInfo.metaData.getString("BELVILOR_APPSECRET");
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static UserLogin.AccountStatusBean getAccountStatus() {
        return accountStatus;
    }

    public static void setAccountStatus(UserLogin.AccountStatusBean status) {
        accountStatus = status;
    }

    /** The same object as {@link #getSettingsStore()}: the logged-in user. */
    public static UserInfo getUserInfo() {
        return getSettingsStore();
    }

    /** The account status of the last login (password reminders); empty before a login. */
    public static UserLogin.AccountStatusBean getLoginInfo() {
        // The empty bean made here is not stored, so each call before setAccountStatus returns a
        // new object, and changes made to it are lost.
        return accountStatus != null ? accountStatus : new UserLogin.AccountStatusBean();
    }

    /** The codes of the resource types (functions) the user may use: the permission codes. */
    public static List<Integer> getResourceTypes() {
        return getPermissionCodes();
    }

    /**
     * Binds the app state to the lifecycle of the main screen: the usage-agreement records kept
     * since the last report are reported with it.
     */
    public static void bindLifecycle(LifecycleOwner owner) {
        reportUsageAgreement(owner);
    }

    public static List<Integer> getPermissionCodes() {
        // Before setPermissionCodes runs, a new empty list is returned and not kept. After it
        // runs, the stored list itself is returned, so edits by a caller change the codes that
        // later calls see.
        return permissionCodes == null ? new ArrayList<Integer>() : permissionCodes;
    }


    public static UserInfo getSettingsStore() {
        // Created lazily, so this never returns null; after setSettingsStore(null), the next call
        // creates a fresh empty UserInfo.
        if (settingsStore == null) {
            settingsStore = new UserInfo();
        }
        return settingsStore;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static WatermarkInfo getWatermarkInfo() {
        return watermarkInfo;
    }


    // 反馈本次使用协议时间
    public static void recordUsageAgreement() {
        // The stored value is a JSON array of formatted times: it is read, the current time is
        // appended, and the array is written back. History that is not valid JSON is printed and
        // dropped, so the array restarts with only this entry.
        String recordTime = DateUtils.format(new Date());
        Logger2.info("usage agreement time:" + recordTime);
        String historyTime = AppPreferences.getInstance().getEncryptedString(
                USAGE_AGREEMENT_RECORD_KEY, "");
        JSONArray jsonArray = null;
        if (StringUtils.isEmpty(historyTime)) {
            jsonArray = new JSONArray();
        } else {
            try {
                jsonArray = new JSONArray(historyTime);
            } catch (JSONException e) {
                System.out.println("exception =" + e.toString());
            }
        }
        // Covers the parse failure above, where jsonArray is still null.
        if (null == jsonArray) {
            jsonArray = new JSONArray();
        }
        jsonArray.put(recordTime);
        Logger2.info("usage agreement JsonArray:" + jsonArray.toString());
        AppPreferences.getInstance().putEncryptedString(USAGE_AGREEMENT_RECORD_KEY,
                jsonArray.toString());
    }


    public static void generateSessionId() {
        // The id is "wis", then "03", then a 17-digit timestamp down to milliseconds, then the
        // sequence value read after increase.
        SequenceGenerator.getInstance().increase();
        // 会话ID：wis + 03 + 时间戳(yyyyMMddHHmmssSSS) + 序号
        StringBuffer sessionBuf = new StringBuffer();
        sessionBuf.append("wis").append("03")
                .append(DateUtils.format(new Date(), "yyyyMMddHHmmssSSS"))
                .append(SequenceGenerator.getInstance().getSequence());
        sessionId = sessionBuf.toString();
    }


    public static void setSettingsStore(UserInfo settingsStore) {
        AppInfo.settingsStore = settingsStore;
    }


    // 反馈用户使用协议
    public static void reportUsageAgreement(LifecycleOwner owner) {

        // With nothing stored, new JSONArray("") throws; the exception is caught and the list
        // stays empty, so no request is sent. Corrupt history ends the same way.
        List<String> mList = new ArrayList<>();

        String historyTime = AppPreferences.getInstance().getEncryptedString(
                USAGE_AGREEMENT_RECORD_KEY, "");
        try {
            JSONArray jsonArray = new JSONArray(historyTime);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    mList.add(jsonArray.getString(i));
                }
            }
            Logger2.info("report agreement historyTimes:" + mList.toString());
        } catch (JSONException e) {
            System.out.println("exception =" + e.toString());
        }

        if (!ListUtils.isEmpty(mList)) {
            PlatApiCaller.getInstance().reportUserAgreement(owner, mList,
                    new ApiCallback<BaseBean>() {
                        @Override
                        public void onSucceed(BaseBean bean) {
                            if (bean != null && bean.isSuccess()) {
                                // The records are cleared only on a successful response. A failure
                                // or an unsuccessful bean keeps them, so they are sent again on
                                // the next call along with any newer ones.
                                AppPreferences.getInstance().putEncryptedString(USAGE_AGREEMENT_RECORD_KEY, "");
                            }
                        }

                        @Override
                        public void onFail(Exception e) {

                        }
                    });
        }
    }

    public static void setPermissionCodes(List<PermInfo> permissions) {
        // Always replaces the list and never merges: null input gives an empty list, and codes
        // keep the input order, duplicates included.
        permissionCodes = new ArrayList<>();
        if (permissions != null) {
            for (int i = 0; i < permissions.size(); i++) {
                permissionCodes.add(permissions.get(i).getCode());
            }
        }
    }


    /**
     * 设置图片水印信息
     *
     * @param watermarkInfo 水印信息
     */
    public static void setWatermarkInfo(final WatermarkInfo watermarkInfo) {
        AppInfo.watermarkInfo = watermarkInfo;
    }

}
