package com.belvilor.platcommon;

import android.app.Activity;

/** Lets tests in subpackages log in and open the main screen (MainScreenTest.loginAndOpenMain). */
public final class MainScreenAccess {
    private MainScreenAccess() {
    }

    public static Activity open() throws Exception {
        return MainScreenTest.loginAndOpenMain();
    }
}
