/*
 * Base for headers whose value is a name-addr followed by parameters. The address is parsed again
 * from the value without its parameters on each call, and the tag is read as a parameter.
 */
package com.qualerix.simplesip.sip.header;

import com.qualerix.simplesip.sip.address.NameAddress;

/** A header whose value is a name-addr with parameters (From, To, Contact). */
public class NameAddressHeader extends Header {
    public NameAddressHeader(String name, NameAddress address) {
        super(name, address.toString());
    }

    public NameAddressHeader(Header header) {
        super(header);
    }

    public NameAddress getNameAddress() {
        return new NameAddress(getMainValue());
    }

    public String getTag() {
        return getParameter("tag");
    }

    public boolean hasTag() {
        String tag = getTag();
        // A bare ";tag" flag with no value counts as no tag.
        return tag != null && !tag.isEmpty();
    }
}
