/*
 * Callbacks a NetworkChangeReceiver makes after sorting each connectivity broadcast into Wi-Fi,
 * mobile or no connection.
 */
package com.belvilor.platcommon.softbody.net;

public interface NetworkChangeListener {

    /**
     * Wi-Fi连接回调
     */
    void onWifiConnected();

    /**
     * 网络断开连接回调
     */
    void onNetworkDisconnected();

    /**
     * 数据连接回调
     */
    void onMobileConnected();
}
