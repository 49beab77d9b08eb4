/*
 * Gets the WifiManager from the application context and wraps two Wi-Fi helpers: scan results
 * without nameless networks, and an RSSI mapped to three steps.
 */
package com.belvilor.platcommon.zeroconfig.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the Wi-Fi scan results.
 */
public final class WifiSupport {

    private WifiSupport() {
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Latest scan results without hidden (empty-name) networks; never null. */
    public static List<ScanResult> getScanResults(WifiManager wifiManager) {
        List<ScanResult> list = new ArrayList<>();
        // A new list is built either way, so a missing manager or null results give an empty list
        // that the caller may change.
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (result.SSID != null && !result.SSID.isEmpty()) {
                    list.add(result);
                }
            }
        }
        return list;
    }

    /** 1 (weak) to 3 (strong). */
    public static int getSignalLevel(int rssi) {
        // calculateSignalLevel with 3 levels yields 0 to 2, and adding 1 shifts that to 1 to 3.
        return WifiManager.calculateSignalLevel(rssi, 3) + 1;
    }
}
