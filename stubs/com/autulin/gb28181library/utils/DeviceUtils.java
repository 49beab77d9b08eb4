// Stand-in for the GB28181 module's DeviceUtils (com.autulin.gb28181library.utils.DeviceUtils).
package com.autulin.gb28181library.utils;

import android.content.Context;

public class DeviceUtils {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
