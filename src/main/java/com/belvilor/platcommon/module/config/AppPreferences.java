/*
 * Keeps app settings in one private SharedPreferences file opened by init, with typed get and put
 * wrappers and AES-256 helpers for encrypted strings. Every accessor checks the inherited
 * initialized flag and sharedPreferences; until init has run, it logs an error and returns the
 * default or writes nothing. Writes go through apply, so the in-memory value changes at once while
 * the disk write finishes later. getPreferences is separate: it opens a per-user file and skips
 * that check.
 */
package com.belvilor.platcommon.module.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvilor.http.util.AES256EncryptionUtils;

import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.core.app.ComponentBase;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.util.KeyUtils;
import lib.base.common.util.StringUtils;

/**
 * 应用程序配置信息
 */
public class AppPreferences extends ComponentBase {

    /**
     * 配置文件名称
     */
    private static final String CONFIG_FILE_NAME = "belvilor.config";

    /**
     * 平台信息key
     */
    public static final String PLAT_INFOS_KEY = "PLAT_INFOS";

    /**
     * 登录用户名key
     */
    public static final String LOGIN_NAME_KEY = "LOGIN_NAME";
    /**
     * 登录密码key
     */
    public static final String LOGIN_PASSWORD_KEY = "LOGIN_PASSWORD";

    /**
     * 设备别名存储key
     */
    public static final String BIND_KEY_NAME = "bind_key";

    public static final String LOADING_IMAGE_PATH_KEY = "loading_image_path";

    public static final String USER_SNAP_SETTING_KEY = "user_snap_setting";

    /**
     * 服务IP
     */
    public static final String SERVER_IP_KEY = "server_ip_s";

    /**
     * 服务端口
     */
    public static final String SERVER_PORT_KEY = "server_port_s";

    private static volatile AppPreferences INSTANCE;

    private SharedPreferences sharedPreferences;

    /**
     * Goes through KeyUtils.getKey for both encryption and decryption, so a value written by
     * putEncryptedString can only be read back with this same string.
     */
    private final String encryptionKey = "AES_KEY_PLACEHOLDER";

    private AppPreferences() {
    }

    public static final String CHECK_PRIVACY_KEY = "check_privacy_string";

    public static final String CHECK_GETUI_KEY = "check_getui";

    public static final String INIT_GETUI_KEY = "init_getui";

    public static final String PERMISSION_SNAP_KEY = "PERMISSION_SNAP";

    public static final String PERMISSION_VIDEO_KEY = "PERMISSION_VIDEO";

    public static final String PERMISSION_WIFE_KEY = "PERMISSION_WIFE";

    public static final String PERMISSION_POSITION_REPORT_KEY = "PERMISSION_POSITION_REPORT";

    public static final String PERMISSION_CAMERA_SINGLE_KEY = "PERMISSION_CAMERA_SINGLE";

    public static final String PERMISSION_RECORD_KEY = "PERMISSION_RECORD";

    /**
     * Creates the instance lazily on first use; init must still be called on it before any
     * accessor returns stored values.
     */
    public static AppPreferences getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppPreferences();
        }
        return INSTANCE;
    }

    /**
     * 获取加密存储的sharepreference存储的字符串
     */
    public String getEncryptedString(String key, String defaultValue) {
        if (!initialized || sharedPreferences == null) {
            Logger2.error("init() method should call first or sp is null");
            return defaultValue;
        }
        // When the key is absent, defaultValue itself is handed to decryption. If decryptAES256
        // throws, the exception is printed and the undecrypted string is returned as is.
        defaultValue = sharedPreferences.getString(key, defaultValue);
        try {
            defaultValue = AES256EncryptionUtils.decryptAES256(defaultValue, KeyUtils.getKey(encryptionKey));
        } catch (Exception e) {
            System.out.println("exception =" + e.toString());
        }
        return defaultValue;
    }

    public SharedPreferences getPreferences() {
        // Reads a file named from the encoded current user id, so each user gets a separate store.
        // It relies on the inherited context and does not check initialized.
        return context.getSharedPreferences(StringUtils.encode(
                        AppInfo.getSettingsStore().getUserId()),
                Context.MODE_PRIVATE);
    }

    public boolean consumeFirstLogin() {
        if (!initialized || sharedPreferences == null) {
            Logger2.error("init() method should call first or sp is null");
            return false;
        }
        // Returns true only once. On a fresh store the read falls back to true and false is then
        // written, so the next call returns false.
        boolean firstLogin = getBoolean("APP_FIRST_LOGIN", true);
        if (firstLogin) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("APP_FIRST_LOGIN", false);
            editor.apply();
        }
        return firstLogin;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Assigned after super.init, so the sharedPreferences check in the accessors passes only
        // once this file is open.
        sharedPreferences = context.getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 存储值之前加密方法
     */
    public void putEncryptedString(String key, String value) {
        String encrptedValue = value;
        if (!initialized || sharedPreferences == null) {
            Logger2.error("init() method should call first or sp is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            // If encryption throws, nothing is put for the key, yet apply still runs, so any older
            // value under that key stays stored.
            encrptedValue = AES256EncryptionUtils.encryptAES256(value, KeyUtils.getKey(encryptionKey));
            editor.putString(key, encrptedValue);
        } catch (Exception e) {
            System.out.println("exception =" + e.toString());
        }
        editor.apply();
    }

    /**
     * 获取SharedPreferences存储值
     */
    public int getInt(String key, int defaultValue) {

        if (!initialized || sharedPreferences == null) {
            Logger2.error("init() method should call first or sp is null");
            return defaultValue;
        }

        // If a value of another type is stored under the key, SharedPreferences.getInt throws
        // ClassCastException instead of returning defaultValue.
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * 存储SharedPreferences int值
     */
    public void putInt(String key, int value) {

        if (!initialized || sharedPreferences == null) {
            Logger2.error("init() method should call first or sp is null");
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {

        if (!initialized || sharedPreferences == null) {
            Logger2.error("init() method should call first or sp is null");
            return defaultValue;
        }

        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        if (!initialized || sharedPreferences == null) {
            Logger2.error("init() method should call first or sp is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        if (!initialized || sharedPreferences == null) {
            Logger2.error("init() method should call first or sp is null");
            return defaultValue;
        }
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        if (!initialized || sharedPreferences == null) {
            Logger2.error("init() method should call first or sp is null");
            return;
        }
        sharedPreferences.edit().putString(key, value).apply();
    }
}
