/*
 * Wraps the Call-ID header, whose whole value is the identifier returned by getCallId.
 */
package com.qualerix.simplesip.sip.header;

/** The Call-ID header. */
public class CallIdHeader extends Header {
    public CallIdHeader(String callId) {
        super("Call-ID", callId);
    }

    public CallIdHeader(Header header) {
        super(header);
    }

    public String getCallId() {
        return value;
    }
}
