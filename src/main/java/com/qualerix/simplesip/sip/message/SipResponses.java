/*
 * Maps a SIP status code to a reason phrase, taken from a fixed table or else chosen by the code's
 * hundreds class.
 */
package com.qualerix.simplesip.sip.message;

/** Reason phrases of the SIP status codes (RFC 3261 section 21). */
public class SipResponses {
    /**
     * Each row pairs a boxed Integer code with its phrase; reasonOf scans the rows in order, and
     * the first match wins.
     */
    private static final Object[][] REASONS = {{100, "Trying"}, {180, "Ringing"}, {183, "Session Progress"},
            {200, "OK"}, {202, "Accepted"}, {400, "Bad Request"}, {401, "Unauthorized"}, {403, "Forbidden"},
            {404, "Not Found"}, {405, "Method Not Allowed"}, {407, "Proxy Authentication Required"},
            {408, "Request Timeout"}, {481, "Call/Transaction Does Not Exist"}, {486, "Busy Here"},
            {487, "Request Terminated"}, {488, "Not Acceptable Here"}, {500, "Server Internal Error"},
            {501, "Not Implemented"}, {503, "Service Unavailable"}, {603, "Decline"}};

    public static String reasonOf(int code) {
        for (Object[] r : REASONS) if ((Integer) r[0] == code) return (String) r[1];
        // Fallback by range: for example, 302 gives "Redirection", 484 "Client Error", 199
        // "Session Progress", and any code of 600 or more "Global Failure".
        return code < 200 ? "Session Progress" : code < 300 ? "OK" : code < 400 ? "Redirection"
                : code < 500 ? "Client Error" : code < 600 ? "Server Error" : "Global Failure";
    }
}
