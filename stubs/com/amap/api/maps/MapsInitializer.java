// Stand-in for the AMap map SDK (com.amap.api.maps.MapsInitializer).
package com.amap.api.maps;

public final class MapsInitializer {
    private static String apiKey;

    public static void setApiKey(String key) {
        apiKey = key;
    }
}
