/*
 * Builds and reads Via headers. A built header names the transport, the sent-by host and an
 * optional port, and always asks for rport (RFC 3581) before the given branch. Reading takes the
 * sent-by from the text after the first whitespace in the value without its parameters. It then
 * splits host and port at the last ':' after any ']'.
 */
package com.qualerix.simplesip.sip.header;

/** The Via header "SIP/2.0/UDP host:port;branch=...;rport;received=..." (RFC 3261, RFC 3581). */
public class ViaHeader extends Header {
    public ViaHeader(String protocol, String host, int port, String branch) {
        super("Via", "SIP/2.0/" + protocol.toUpperCase() + " " + host + (port > 0 ? ":" + port : "")
                + ";rport;branch=" + branch);
    }

    public ViaHeader(Header header) {
        super(header);
    }

    private String sentBy() {
        String[] parts = getMainValue().split("\\s+", 2);
        return parts.length > 1 ? parts[1].trim() : "";
    }

    public String getHost() {
        String s = sentBy();
        int colon = s.lastIndexOf(':');
        // A colon inside an IPv6 literal does not split the host, the same way SipURL parses
        // ports.
        return colon > s.lastIndexOf(']') ? s.substring(0, colon) : s;
    }

    /** The sent-by port, or -1 when none is written. */
    public int getPort() {
        String s = sentBy();
        int colon = s.lastIndexOf(':');
        try {
            return colon > s.lastIndexOf(']') ? Integer.parseInt(s.substring(colon + 1)) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getBranch() {
        return getParameter("branch");
    }

    public String getReceived() {
        return getParameter("received");
    }

    public boolean hasRport() {
        return getParameter("rport") != null;
    }

    /** The rport value, or -1 when absent or empty. */
    public int getRport() {
        try {
            // A bare ";rport" gives "" and an absent one gives null; parseInt throws for both, so
            // both return -1.
            return Integer.parseInt(getParameter("rport"));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public void setReceived(String received) {
        setParameter("received", received);
    }

    public void setRport(int port) {
        // setParameter first drops the old rport entry, so the flag becomes "rport=port" rather
        // than a second entry.
        setParameter("rport", String.valueOf(port));
    }
}
