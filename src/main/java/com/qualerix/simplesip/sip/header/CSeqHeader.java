/*
 * Keeps CSeq as the text "number METHOD" and reads both parts back by splitting on whitespace.
 */
package com.qualerix.simplesip.sip.header;

/** The CSeq header "number METHOD". */
public class CSeqHeader extends Header {
    public CSeqHeader(long sequenceNumber, String method) {
        super("CSeq", sequenceNumber + " " + method);
    }

    public CSeqHeader(Header header) {
        super(header);
    }

    public long getSequenceNumber() {
        try {
            return Long.parseLong(value.split("\\s+")[0]);
        } catch (NumberFormatException e) {
            // A missing or non-numeric number reads as 0.
            return 0;
        }
    }

    public String getMethod() {
        String[] parts = value.split("\\s+");
        // Returns "" when the value holds only the number.
        return parts.length > 1 ? parts[1] : "";
    }
}
