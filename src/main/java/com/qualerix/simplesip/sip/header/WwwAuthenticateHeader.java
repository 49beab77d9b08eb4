package com.qualerix.simplesip.sip.header;

/** A WWW-Authenticate or Proxy-Authenticate challenge: Digest realm="..", nonce="..", ... */
public class WwwAuthenticateHeader extends Header {
    public WwwAuthenticateHeader(Header header) {
        super(header);
    }

    /** A comma-separated auth parameter of the challenge, unquoted, or null. */
    public String getAuthParameter(String param) {
        String s = value.replaceFirst("^\\S+\\s+", "");
        for (String p : s.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(param)) return unquote(p.substring(eq + 1));
        }
        return null;
    }
}
