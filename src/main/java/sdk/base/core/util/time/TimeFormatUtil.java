package sdk.base.core.util.time;

import lib.base.common.utils.time.TimeFormatter;

/**
 * Duration texts.
 */
public final class TimeFormatUtil {

    private TimeFormatUtil() {
    }

    /** A duration in milliseconds as "HH:mm:ss". */
    public static String formatDuration(long millis) {
        return TimeFormatter.formatSeconds(millis / 1000);
    }
}
