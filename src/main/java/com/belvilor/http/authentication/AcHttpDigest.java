/*
 * Computes an HTTP Digest Authorization header value for a POST to a given URI. buildDigest fixes
 * qop, nc and cnonce, then hands them with the credentials and server nonce to generateResponse.
 * generateResponse combines the hashed credential string (generateA1), the nonce block
 * (generateSame) and the hashed request line (firstA2) into the final MD5 response. The Type given
 * at construction only decides whether the name is sent as username or appId.
 */
package com.belvilor.http.authentication;

import com.belvilor.http.util.HttpMD5;
import com.belvilor.http.util.HttpStringUtil;

import lib.base.core.log.LogUtil;

import java.io.UnsupportedEncodingException;

public class AcHttpDigest implements HttpDigest {

    /**
     * Every hashed request line uses this method, so the digest only matches requests the server
     * checks as POST.
     */
    private static final String METHOD = "POST";
    private static final String REALM  = "belvilor";
    private Type type;

    public AcHttpDigest(Type type) {
        this.type = type;
    }

    /**
     * Builds A2 for the chosen qop: "auth" gives POST:url, "auth-int" appends the MD5 of the body
     * read as UTF-8, and any other qop gives an empty string. buildDigest always passes "auth", so
     * only the first branch is reached from it.
     */
    private String firstA2(String qopNow, String url, byte[] entity) {
        if ("auth".equals(qopNow)) {
            return HttpStringUtil.appendStr(METHOD, ":", url);
        } else if ("auth-int".equals(qopNow)) {
            String entityString = null;
            try {
                entityString = new String(entity, "utf-8");
            } catch (UnsupportedEncodingException e) {
                entityString = new String(entity);
            }
            return HttpStringUtil.appendStr(METHOD, ":", url, ":", HttpMD5.md5(entityString));
        } else {
            return "";
        }

    }

    private String generateA1(String username, String realm, String password) {
        // Quotes are stripped from each part, so user "u", realm "belvilor" and password "p" give
        // u:belvilor:p.
        return HttpStringUtil.appendStr(unq(username), ":" + unq(realm), ":", unq(password));
    }

    private String generateMD5(String username, String realm, String password) {
        return HttpMD5.md5(generateA1(username, realm, password));
    }

    /**
     * The response is MD5(HA1 ":" nonce:nc:cnonce:qop ":" MD5(A2)), where HA1 is the MD5 of the A1
     * string.
     */
    private String generateResponse(String username, String realm, String nonce, String url, String qop, String nc,
                                    String cnonce, String password, byte[] entity) {
        String secondCode = generateSame(nonce, nc, cnonce, qop);
        String first = generateMD5(username, realm, password);
        String a2 = firstA2(qop, url, entity);

        String s = HttpStringUtil.appendStr(first, ":", secondCode, ":", HttpMD5.md5(a2));
        return HttpMD5.md5(s);
    }

    private String generateSame(String nonce, String nc, String cnonce, String qop) {
        return HttpStringUtil.appendStr(unq(nonce), ":", nc, ":", unq(cnonce), ":", unq(qop));
    }

    /**
     * Removes every double quote, so quoted header values hash the same as bare ones; a null value
     * throws NullPointerException.
     */
    private String unq(String value) {
        return value.replace("\"", "");
    }

    @Override
    public String buildDigest(String username, String password, String nonce, String opaque, String url) {
        // The opaque from the challenge is echoed back; when it is absent, a random block is sent
        // instead.
        if (HttpStringUtil.isEmpty(opaque)) {
            opaque = HttpStringUtil.randomDigestBlock();
        }

        // qop, nc and cnonce are fixed, so every header built here carries nonce count 00000001
        // and the same client nonce.
        String qop = "auth";
        String nc = "00000001";
        String cnonce = "00000001";
        String response = generateResponse(username, REALM, nonce, url, qop, nc, cnonce, password, null);

        StringBuilder builder = new StringBuilder();
        builder.append("Digest");
        // Type.USER sends the name as username and Type.APP sends it as appId; the hashed value is
        // the same either way.
        String param = type == Type.USER ? " username=" : " appId=";
        builder.append(param).append(username);
        builder.append(",realm=").append(REALM);
        builder.append(", nonce =").append(nonce);
        builder.append(",uri=").append(url);
        builder.append(",response=").append(response);
        builder.append(",cnonce=").append(cnonce);
        builder.append(",opaque=").append(opaque);
        builder.append(",qop=auth").append(",nc=").append(nc);
        // the header carries the digest response, so it is not logged
        LogUtil.log("Digest built, uri: " + url);
        return builder.toString();
    }

    public enum Type {
        USER,
        APP
    }

}
