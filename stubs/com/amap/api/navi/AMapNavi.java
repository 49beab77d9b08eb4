// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNavi).
package com.amap.api.navi;

import android.content.Context;

public class AMapNavi {
    private static String apiKey;

    public static void setApiKey(Context context, String key) {
        apiKey = key;
    }
}
