/*
 * Holds the method and Request-URI of a request and prints them as the request's first line, with
 * the version fixed at SIP/2.0.
 */
package com.qualerix.simplesip.sip.header;

import com.qualerix.simplesip.sip.address.SipURL;

/** The first line of a request: METHOD uri SIP/2.0. */
public class RequestLine {
    private final String method;
    private final SipURL address;

    public RequestLine(String method, SipURL address) {
        this.method = method;
        this.address = address;
    }

    public String getMethod() {
        return method;
    }

    public SipURL getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return method + " " + address + " SIP/2.0";
    }
}
