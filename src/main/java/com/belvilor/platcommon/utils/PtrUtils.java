package com.belvilor.platcommon.utils;

import android.app.Activity;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh helpers.
 */
public final class PtrUtils {

    private PtrUtils() {
    }

    /** Gives the layout the app's refresh header, see {@link ScreenUtils#initRefreshHeader}. */
    public static void initRefreshHeader(Activity activity, PtrFrameLayout layout) {
        ScreenUtils.initRefreshHeader(activity, layout);
    }
}
