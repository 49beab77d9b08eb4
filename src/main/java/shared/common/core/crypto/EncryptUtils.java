package shared.common.core.crypto;

import lib.base.common.util.KeyUtils;

/**
 * Key derivation for AES256EncryptionUtils.
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    /** The AES key of a key seed, as {@link KeyUtils#deriveKey(String)} derives it. */
    public static String generateKey(String seed) {
        return KeyUtils.deriveKey(seed);
    }
}
