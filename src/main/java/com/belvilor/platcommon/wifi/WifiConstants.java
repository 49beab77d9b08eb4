/*
 * Shared values for the Wi-Fi setup flow: string keys, step numbers one to four, two request codes
 * and a server port.
 */
package com.belvilor.platcommon.wifi;

/**
 * wifi配网常量类
 */
public class WifiConstants {

    public static String snInfoInputKey = "SN_INFO_INPUT";
    public static String scanInfoInputKey = "SCAN_INFO_INPUT";
    public static String needSelectKey = "NEEDSELECT";
    public static String netVsWifiPrefix = "NET_VS_WIFI_";
    public static String wiredType = "WIRED";
    public static String wifiNameKey = "WIFI_NAME";
    public static String wifiPswKey = "WIFI_PSW";

    public static final int STEP_ONE = 1;
    public static final int STEP_TWO = 2;
    public static final int STEP_THREE = 3;
    public static final int STEP_FOUR = 4;

    public static final int REQUEST_SELECT_WIFI = 1001;
    public static final int REQUEST_CONNECT_WIFI = 1002;
    /**
     * Not final, so it is shared mutable state; it starts as the connect request code.
     */
    public static int currentRequestCode = REQUEST_CONNECT_WIFI;


    /**
     * Also reassignable at runtime, like the string keys above.
     */
    public static int serverPort = 8091;

    public static final String NETWORK_TYPE_KEY = "NETWORK_TYPE";
}
