package lib.common.core.util;

import com.base.lang.util.CloseUtils;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public final class IoUtil {

    private IoUtil() {
    }

    /** Closes the object; null and a failing close are ignored. */
    public static void closeQuietly(Closeable closeable) {
        CloseUtils.closeQuietly(closeable);
    }
}
