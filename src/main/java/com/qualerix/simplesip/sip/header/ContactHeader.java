/*
 * Builds a Contact header from a name-addr, or retypes a parsed header; address and tag access are
 * inherited.
 */
package com.qualerix.simplesip.sip.header;

import com.qualerix.simplesip.sip.address.NameAddress;

/** The Contact header. */
public class ContactHeader extends NameAddressHeader {
    public ContactHeader(NameAddress address) {
        super("Contact", address);
    }

    public ContactHeader(Header header) {
        super(header);
    }
}
