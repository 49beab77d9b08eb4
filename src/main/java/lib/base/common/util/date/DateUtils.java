package lib.base.common.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public final class DateUtils {

    /** The pattern of {@link #format(Date)}. */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /** The date as "yyyy-MM-dd HH:mm:ss" in the default time zone. */
    public static String format(Date date) {
        return format(date, DEFAULT_PATTERN);
    }

    /** The date in the given SimpleDateFormat pattern; "" for a null date. */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
