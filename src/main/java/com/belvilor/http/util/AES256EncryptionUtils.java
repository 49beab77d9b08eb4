/*
 * Symmetric string encryption helpers: encryptAES256 turns UTF-8 text into AES ciphertext and
 * Base64-encodes it, decryptAES256 reverses both steps, and both share crypt, which builds a new
 * Cipher for each call. Every crypto failure surfaces as an IllegalArgumentException that names
 * the direction.
 */
package com.belvilor.http.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密: AES/ECB/PKCS5Padding, 密钥为密钥串的 UTF-8 字节(32 字节即 AES-256), 密文为 Base64(NO_WRAP).
 */
public final class AES256EncryptionUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AES256EncryptionUtils() {
    }

    public static String encryptAES256(String content, String key) {
        // Null content or key throws NullPointerException here, before any cipher is made.
        byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), key);
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decryptAES256(String content, String key) {
        // Malformed Base64 fails inside decode, before crypt runs.
        byte[] decrypted = crypt(Cipher.DECRYPT_MODE, Base64.decode(content, Base64.NO_WRAP), key);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] input, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key's UTF-8 length picks the AES variant: 32 ASCII characters give 32 bytes
            // (AES-256), 16 give AES-128; any length other than 16, 24 or 32 bytes makes init
            // throw.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Wraps bad keys, wrong padding on decrypt and other cipher errors in a single
            // unchecked exception.
            throw new IllegalArgumentException("AES " + (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption") + " failed", e);
        }
    }
}
