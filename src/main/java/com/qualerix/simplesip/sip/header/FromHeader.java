/*
 * Builds a From header from a name-addr, adding a tag parameter only when one is given, or retypes
 * a parsed header.
 */
package com.qualerix.simplesip.sip.header;

import com.qualerix.simplesip.sip.address.NameAddress;

/** The From header. */
public class FromHeader extends NameAddressHeader {
    public FromHeader(NameAddress address, String tag) {
        super("From", address);
        if (tag != null) setParameter("tag", tag);
    }

    public FromHeader(Header header) {
        super(header);
    }
}
