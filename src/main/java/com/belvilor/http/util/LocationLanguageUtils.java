/*
 * Keeps one shared Locale for the Accept-Language header; getLocationLanguage re-reads the system
 * default into it, and headerString formats whatever was stored last.
 */
package com.belvilor.http.util;

import java.util.Locale;

/**
 * 本地语言设置, 用于请求头 Accept-Language.
 */
public final class LocationLanguageUtils {

    private static final LocationLanguageUtils INSTANCE = new LocationLanguageUtils();

    private volatile Locale locale = Locale.getDefault();

    private LocationLanguageUtils() {
    }

    public static LocationLanguageUtils getInstance() {
        return INSTANCE;
    }

    /** 重新读取系统当前语言 */
    public Locale getLocationLanguage() {
        locale = Locale.getDefault();
        return locale;
    }

    /** 如 "zh-CN", "en-US" */
    public String headerString() {
        // Uses the stored locale, not the current default, so a system language change shows here
        // only after getLocationLanguage has been called.
        return locale.toLanguageTag();
    }
}
