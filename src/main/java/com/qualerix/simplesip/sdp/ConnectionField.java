package com.qualerix.simplesip.sdp;

/** A "c=" line: IN IP4 address[/ttl]. */
public class ConnectionField extends SdpField {
    public ConnectionField(String value) {
        super('c', value);
    }

    public String getAddress() {
        return token(2).split("/")[0];
    }
}
