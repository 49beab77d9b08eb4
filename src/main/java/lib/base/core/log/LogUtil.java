package lib.base.core.log;

import android.util.Log;

/**
 * Debug log of the HTTP layer and the players. Several parts are joined with spaces; a
 * Throwable is logged with its stack trace.
 */
public final class LogUtil {

    private static final String TAG = "http";

    private LogUtil() {
    }

    public static void log(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : part);
        }
        Log.d(TAG, builder.toString());
    }
}
