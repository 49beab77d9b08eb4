package library.base.util.tools;

import lib.base.common.util.KeyUtils;

/**
 * Key derivation for AES256EncryptionUtils.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /** The AES key of a key text, as {@link KeyUtils#deriveKey(String)} derives it. */
    public static String deriveKey(String text) {
        return KeyUtils.deriveKey(text);
    }
}
