package lib.base.core.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Helpers for local paths and remote addresses.
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    public static boolean isUrl(String url) {
        return isRemoteUrl(url) || (url != null && url.startsWith("file://"));
    }

    public static boolean isRemoteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtsp://")
                || lower.startsWith("rtmp://");
    }

    /** A usable address: remote, or a local file that exists. */
    public static boolean isValid(String url) {
        return isRemoteUrl(url) || !TextUtils.isEmpty(toLocalPath(url)) && new File(toLocalPath(url)).exists();
    }

    /** A local path becomes a file:// address; an address stays as it is. */
    public static String formatUrl(String path) {
        if (TextUtils.isEmpty(path) || isUrl(path) || path.contains("://")) {
            return path;
        }
        return toFileUrl(path);
    }

    public static String toFileUrl(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    public static String toLocalPath(String url) {
        if (url != null && url.startsWith("file://")) {
            return Uri.parse(url).getPath();
        }
        return url;
    }
}
