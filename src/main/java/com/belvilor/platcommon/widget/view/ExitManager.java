package com.belvilor.platcommon.widget.view;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.wisdom.R;

/**
 * "Press back again to exit": the first back press shows a hint, a second one within two seconds
 * closes the app.
 */
public class ExitManager {

    private static final long EXIT_INTERVAL_MS = 2000;

    private long lastPressTime;

    public void confirmExit(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        if (lastPressTime > 0 && now - lastPressTime < EXIT_INTERVAL_MS) {
            lastPressTime = 0;
            ActivityStack.getInstance().exitApp();
            activity.finish();
        } else {
            lastPressTime = now;
            Toast.makeText(activity, R.string.common_exit_tip, Toast.LENGTH_SHORT).show();
        }
    }
}
