/*
 * Wi-Fi checks for the set-up screens: whether the active network is a connected Wi-Fi, the Wi-Fi
 * gateway as text, and an emptiness test that also accepts null.
 */
package com.belvilor.platcommon.zeroconfig.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.Collection;

/**
 * Wi-Fi state helpers for the camera set-up screens.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The gateway of the current Wi-Fi (DHCP) as a dotted quad. */
    public static String getWifiRouteIp(Context context) {
        WifiManager wm = WifiSupport.getWifiManager(context);
        int ip = wm == null || wm.getDhcpInfo() == null ? 0 : wm.getDhcpInfo().gateway;
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
