package com.qualerix.simplesip.sip.message;

import com.qualerix.simplesip.sip.address.NameAddress;
import com.qualerix.simplesip.sip.header.Header;
import com.qualerix.simplesip.sip.provider.SipProvider;

/** Builds the out-of-dialog requests of the stack. */
public class MessageFactory extends BaseMessageFactory {

    /** A MESSAGE (RFC 3428) to recipient in a new call; a null subject is left out. */
    public static Message createMessageRequest(SipProvider provider, NameAddress recipient, NameAddress from,
                                               String subject, String type, String body) {
        Message m = createRequest(provider, "MESSAGE", recipient.getAddress(), recipient, from, null,
                SipProvider.pickCallId(), SipProvider.pickCSeq(), SipProvider.pickTag(), null, type, body);
        if (subject != null) m.setHeader(new Header("Subject", subject));
        return m;
    }
}
