package com.qualerix.simplesip.sdp;

/** One SDP line "type=value" (RFC 4566). */
public class SdpField {
    protected final char type;
    protected final String value;

    public SdpField(char type, String value) {
        this.type = type;
        this.value = value == null ? "" : value.trim();
    }

    public char getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /** The value's n-th blank-separated token, or "" when it has fewer. */
    protected String token(int n) {
        String[] parts = value.split("\\s+");
        return n < parts.length ? parts[n] : "";
    }

    @Override
    public String toString() {
        return type + "=" + value;
    }
}
