package com.qualerix.simplesip.sip.address;

/** A name-addr: an optional display name and a SIP URI, written "Name" <sip:...>. */
public class NameAddress {
    private final String displayName;
    private final SipURL url;

    public NameAddress(String displayName, SipURL url) {
        this.displayName = displayName;
        this.url = url;
    }

    public NameAddress(SipURL url) {
        this(null, url);
    }

    /** Parses "Name" <uri>, Name <uri>, <uri> or a bare uri (header parameters must be cut off before). */
    public NameAddress(String text) {
        String s = text.trim();
        int lt = s.indexOf('<');
        int gt = s.indexOf('>', lt + 1);
        if (lt >= 0 && gt > lt) {
            String name = s.substring(0, lt).trim();
            if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2) name = name.substring(1, name.length() - 1);
            displayName = name.isEmpty() ? null : name;
            url = new SipURL(s.substring(lt + 1, gt));
        } else {
            displayName = null;
            url = new SipURL(s);
        }
    }

    public SipURL getAddress() {
        return url;
    }

    @Override
    public String toString() {
        return (displayName != null ? "\"" + displayName + "\" " : "") + "<" + url + ">";
    }
}
