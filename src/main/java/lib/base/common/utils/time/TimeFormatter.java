package lib.base.common.utils.time;

import java.util.Locale;

/**
 * Clock-style time texts.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /** Seconds as "HH:mm:ss", e.g. 65 gives "00:01:05"; negative counts as 0. */
    public static String formatSeconds(long seconds) {
        long s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
