package lib.base.common.util;

import com.belvilor.http.util.HttpMD5;

/**
 * Turns a key text into the 32-character key that AES256EncryptionUtils takes (the MD5 hex of the text).
 */
public final class KeyUtils {

    private KeyUtils() {
    }

    public static String getKey(String text) {
        return HttpMD5.md5(text);
    }

    public static String deriveKey(String text) {
        return getKey(text);
    }
}
