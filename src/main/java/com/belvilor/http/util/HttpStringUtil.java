/*
 * Holds the session's access and refresh tokens as static state, with small string helpers for
 * digest authentication: reading a named value out of an auth header and making a random hex
 * block.
 */
package com.belvilor.http.util;

import java.security.SecureRandom;

/**
 * 字符串工具, 以及当前会话的 access / refresh token.
 */
public final class HttpStringUtil {

    /**
     * Volatile, so a token set on one thread is seen on the next read on any other; both start as
     * "" and never become null.
     */
    private static volatile String accessToken = "";
    private static volatile String refreshToken = "";

    private HttpStringUtil() {
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String token) {
        // Null is stored as "", so callers can test the token with isEmpty and never hit a null.
        accessToken = token == null ? "" : token;
    }

    public static String getRefreshToken() {
        return refreshToken;
    }

    public static void setRefreshToken(String token) {
        refreshToken = token == null ? "" : token;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** 依次拼接, null 按 "null" */
    public static String appendStr(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // StringBuilder.append(String) writes "null" for a null part; with no arguments the
            // result is "".
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * 从认证头(如 WWW-Authenticate: Digest realm="x", nonce="y")取 key(如 "nonce=")后的值, 去掉引号;
     * 没有时返回空串.
     */
    public static String getValueFromHeader(String header, String key) {
        if (isEmpty(header) || isEmpty(key)) {
            return "";
        }
        // The first occurrence of key anywhere in the header is used, even when it sits inside a
        // longer name.
        int start = header.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        // The value ends at the next comma, or at the end of the header. Example: for header
        // Digest realm="x", nonce="y" and key "nonce=", the substring is "y" in quotes; removing
        // the quotes gives y.
        int end = header.indexOf(',', start);
        String value = end < 0 ? header.substring(start) : header.substring(start, end);
        return value.replace("\"", "").trim();
    }

    /** 随机的 16 字节, 32 位十六进制 */
    public static String randomDigestBlock() {
        byte[] bytes = new byte[16];
        // Uses a new SecureRandom for each call, so the result is 16 random bytes printed as 32
        // lowercase hex digits.
        new SecureRandom().nextBytes(bytes);
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
