/*
 * Builds the Digest answer header for a WWW-Authenticate or Proxy-Authenticate challenge. digest
 * reads realm, nonce, opaque and qop from the challenge. It hashes user, realm and password into
 * HA1, and method and URI into HA2. It combines these with the nonce, and with a nonce count and
 * client nonce when qop offers auth, into the response, then writes every value into the header.
 */
package com.qualerix.simplesip.sip.header;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** An Authorization or Proxy-Authorization header with an HTTP Digest answer (RFC 2617). */
public class AuthorizationHeader extends Header {
    public AuthorizationHeader(Header header) {
        super(header);
    }

    private AuthorizationHeader(String name, String value) {
        super(name, value);
    }

    /**
     * Answers a challenge for a request. proxy selects Proxy-Authorization (after a 407);
     * nonceCount counts the uses of this nonce (qop=auth only).
     */
    public static AuthorizationHeader digest(WwwAuthenticateHeader challenge, boolean proxy, String method,
                                             String uri, String user, String password, int nonceCount) {
        String realm = nz(challenge.getAuthParameter("realm"));
        String nonce = nz(challenge.getAuthParameter("nonce"));
        String opaque = challenge.getAuthParameter("opaque");
        String qop = challenge.getAuthParameter("qop");
        // Case-insensitive, and matches only the word auth when no '-' follows it, so "auth-int"
        // alone does not match while "auth,auth-int" does.
        boolean auth = qop != null && qop.matches("(?i).*\\bauth\\b(?!-).*");
        String ha1 = md5(user + ":" + realm + ":" + password);
        String ha2 = md5(method + ":" + uri);
        // The count becomes eight lowercase hex digits: 1 gives 00000001 and 255 gives 000000ff.
        String nc = String.format("%08x", nonceCount);
        // The client nonce is the first 16 hex characters of a hash of the nanosecond timer and
        // the server nonce.
        String cnonce = md5(System.nanoTime() + ":" + nonce).substring(0, 16);
        // With qop=auth this is MD5(HA1:nonce:nc:cnonce:auth:HA2); otherwise it is
        // MD5(HA1:nonce:HA2).
        String response = auth ? md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2)
                : md5(ha1 + ":" + nonce + ":" + ha2);
        StringBuilder sb = new StringBuilder("Digest username=\"").append(user)
                .append("\", realm=\"").append(realm)
                .append("\", nonce=\"").append(nonce)
                .append("\", uri=\"").append(uri)
                .append("\", response=\"").append(response)
                .append("\", algorithm=MD5");
        if (opaque != null) sb.append(", opaque=\"").append(opaque).append('"');
        if (auth) sb.append(", qop=auth, nc=").append(nc).append(", cnonce=\"").append(cnonce).append('"');
        return new AuthorizationHeader(proxy ? "Proxy-Authorization" : "Authorization", sb.toString());
    }

    /**
     * A missing realm or nonce is hashed and written as empty text rather than "null".
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Each digest byte becomes two lowercase hex digits, giving 32 characters for the UTF-8 bytes
     * of the text.
     */
    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 support is required of every Java platform, so this is not expected to occur.
            throw new IllegalStateException(e);
        }
    }
}
