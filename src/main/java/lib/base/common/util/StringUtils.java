package lib.base.common.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * String helpers used across the app.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean matches(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /** Orders texts, null first. */
    public static int compare(String a, String b) {
        return nullToEmpty(a).compareTo(nullToEmpty(b));
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** Trims the text; null becomes "". */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /** Decodes %-escapes in a path. */
    public static String format(String path) {
        return path == null ? null : Uri.decode(path);
    }

    /** Encodes the text so that it can stand in a file name. */
    public static String encode(String text) {
        return Uri.encode(nullToEmpty(text));
    }
}
