package com.qualerix.simplesip.sdp;

/** An "m=" line: media port transport formats. */
public class MediaField extends SdpField {
    public MediaField(String value) {
        super('m', value);
    }

    public String getMedia() {
        return token(0);
    }

    /** The port, or 0 when it cannot be read ("port/count" gives the port). */
    public int getPort() {
        try {
            return Integer.parseInt(token(1).split("/")[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
