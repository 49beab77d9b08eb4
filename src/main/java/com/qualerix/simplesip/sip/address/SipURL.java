/*
 * Parses and prints a SIP or SIPS URI as user, host, port and a raw parameter string. The
 * parameters keep their leading ';' so that toString can append them unchanged. Parsing strips
 * angle brackets and the scheme, then cuts the parameters at the first ';', the user at the last
 * '@' and the port at the last ':' after any ']'.
 */
package com.qualerix.simplesip.sip.address;

/** A SIP URI sip:user@host:port;params (RFC 3261 19.1). A port of -1 means none. */
public class SipURL {
    private String user;
    private String host;
    private int port = -1;
    private String params = "";
    private boolean secure;

    public SipURL(String url) {
        String s = url.trim();
        if (s.startsWith("<") && s.endsWith(">")) s = s.substring(1, s.length() - 1);
        if (s.regionMatches(true, 0, "sip:", 0, 4)) s = s.substring(4);
        else if (s.regionMatches(true, 0, "sips:", 0, 5)) { s = s.substring(5); secure = true; }
        int semi = s.indexOf(';');
        if (semi >= 0) {
            params = s.substring(semi);
            s = s.substring(0, semi);
        }
        int at = s.lastIndexOf('@');
        if (at >= 0) {
            user = s.substring(0, at);
            s = s.substring(at + 1);
        }
        int colon = s.lastIndexOf(':');
        // Comparing with the last ']' keeps the colons of an IPv6 literal: "[::1]:5060" has its
        // colon at 5 and ']' at 4, giving port 5060, while "[::1]" has its colon at 2, before 4,
        // so there is no port.
        if (colon > s.lastIndexOf(']')) {
            port = parsePort(s.substring(colon + 1));
            s = s.substring(0, colon);
        }
        host = s;
    }

    public SipURL(String user, String host, int port) {
        this.user = user;
        this.host = host;
        // Zero, negative values and parsePort's -1 are all stored as -1, which toString leaves
        // out.
        this.port = port > 0 ? port : -1;
    }

    public SipURL(String user, String host, String port) {
        this(user, host, parsePort(port));
    }

    /**
     * Null or non-numeric text gives -1.
     */
    private static int parsePort(String port) {
        try {
            return port == null ? -1 : Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getUserName() {
        return user;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(secure ? "sips:" : "sip:");
        if (user != null && !user.isEmpty()) sb.append(user).append('@');
        sb.append(host);
        if (port > 0) sb.append(':').append(port);
        return sb.append(params).toString();
    }
}
