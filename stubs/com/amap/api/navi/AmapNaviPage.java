// Stand-in for the AMap navigation SDK (com.amap.api.navi.AmapNaviPage). The route and navigation
// pages are the AMap app's, a host: this stand-in only logs the request (tag "AmapNaviPage").
package com.amap.api.navi;

import android.content.Context;
import android.util.Log;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Log.i("AmapNaviPage", "showRouteActivity " + params);
    }
}
