/*
 * Compile-time constants for this build: package and application id, build type, flavor, version,
 * debug switch, server hosts and default app id.
 */
package com.belvilor.platcommon;

/**
 * 构建信息
 */

public final class BuildInfo {

    public static final String PACKAGE_NAME = "com.belvilor.platcommon.wisdom";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "wisdom";

    public static final int VERSION_CODE = 4;

    public static final String VERSION_NAME = "android_5.3.2_A004_20221101";

    /**
     * False here, so MyApplication turns off API client logging.
     */
    public static final boolean DEBUG_ENABLED = false;

    public static final String SIGNATURE_HASH = "62197640d926268d839515822ea68567";

    public static final String APPLICATION_ID = "com.belvilor.platcommon.wisdom";

    public static final String SERVER_HOST = "203.0.113.10";

    public static final String PROXY_HOST = "";

    /**
     * MyApplication parses this with Integer.valueOf when no port is configured.
     */
    public static final String DEFAULT_APPID = "10002";
}
