/*
 * Builds a To header from a name-addr with an optional tag, or retypes a parsed header so a tag
 * can be set later.
 */
package com.qualerix.simplesip.sip.header;

import com.qualerix.simplesip.sip.address.NameAddress;

/** The To header. */
public class ToHeader extends NameAddressHeader {
    public ToHeader(NameAddress address, String tag) {
        super("To", address);
        if (tag != null) setParameter("tag", tag);
    }

    public ToHeader(Header header) {
        super(header);
    }
}
