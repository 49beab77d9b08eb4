package lib.core.base.utils;

import lib.base.common.util.KeyUtils;

/**
 * Turns the key text stored for the user into the AES key that AES256EncryptionUtils takes.
 */
public final class TextCodec {

    private TextCodec() {
    }

    /** The AES key of the key text, as {@link KeyUtils#getKey(String)} derives it. */
    public static String decode(String keyText) {
        return KeyUtils.getKey(keyText);
    }
}
