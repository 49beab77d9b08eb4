/*
 * Builds outgoing SIP messages as Message objects. createRequest fills the start line and the
 * headers a new request needs from its arguments and from the provider's transport, address and
 * port. createResponse copies the identifying headers of a received request into a response.
 * createAckRequest passes the identifiers of a final response through createRequest.
 */
package com.qualerix.simplesip.sip.message;

import com.qualerix.simplesip.sip.address.NameAddress;
import com.qualerix.simplesip.sip.address.SipURL;
import com.qualerix.simplesip.sip.header.CSeqHeader;
import com.qualerix.simplesip.sip.header.CallIdHeader;
import com.qualerix.simplesip.sip.header.ContactHeader;
import com.qualerix.simplesip.sip.header.FromHeader;
import com.qualerix.simplesip.sip.header.Header;
import com.qualerix.simplesip.sip.header.RequestLine;
import com.qualerix.simplesip.sip.header.StatusLine;
import com.qualerix.simplesip.sip.header.ToHeader;
import com.qualerix.simplesip.sip.header.ViaHeader;
import com.qualerix.simplesip.sip.provider.SipProvider;

/** Builds requests and responses (RFC 3261 sections 8.1.1, 8.2.6, 13.2.2.4). */
public class BaseMessageFactory {

    /** A request with a fresh Via (branch) of this provider; null contact, tags or body are left out. */
    public static Message createRequest(SipProvider provider, String method, SipURL requestUri, NameAddress to,
                                        NameAddress from, NameAddress contact, String callId, long cseq,
                                        String fromTag, String toTag, String contentType, String body) {
        Message m = new Message();
        m.setRequestLine(new RequestLine(method, requestUri));
        // Every request built here gets a new branch from SipProvider.pickBranch, so an ACK for a
        // 2xx forms its own transaction.
        m.addViaHeader(new ViaHeader(provider.getTransportProtocol(), provider.getViaAddress(), provider.getPort(),
                SipProvider.pickBranch()));
        // Max-Forwards starts at 70.
        m.setHeader(new Header("Max-Forwards", "70"));
        // A null tag leaves the tag parameter out of To or From.
        m.setToHeader(new ToHeader(to, toTag));
        m.setFromHeader(new FromHeader(from, fromTag));
        m.setCallIdHeader(new CallIdHeader(callId));
        m.setCSeqHeader(new CSeqHeader(cseq, method));
        if (contact != null) m.setContactHeader(new ContactHeader(contact));
        // A null or empty body leaves out Content-Type; Content-Length: 0 is still written when
        // the message is printed.
        m.setBody(contentType, body);
        return m;
    }

    /** A response to req: its Vias, From, Call-ID and CSeq, its To with a tag added (except for 100). */
    public static Message createResponse(Message req, int code, String reason, NameAddress contact) {
        Message resp = new Message();
        // A null reason is looked up by code in SipResponses.reasonOf.
        resp.setStatusLine(new StatusLine(code, reason != null ? reason : SipResponses.reasonOf(code)));
        // Every Via of the request is copied in order, so the response follows the path the
        // request took.
        resp.setVias(req.getVias());
        resp.setFromHeader(req.getFromHeader());
        resp.setToHeader(req.getToHeader());
        ToHeader to = resp.getToHeader();
        // Codes of 100 and below, and a To that already has a tag, get no new tag: a 100 or a
        // response inside a dialog leaves To unchanged, while a 180 to an initial INVITE gets a
        // tag from SipProvider.pickTag.
        if (code > 100 && to != null && !to.hasTag()) to.setParameter("tag", SipProvider.pickTag());
        resp.setCallIdHeader(req.getCallIdHeader());
        resp.setCSeqHeader(req.getCSeqHeader());
        if (contact != null) resp.setContactHeader(new ContactHeader(contact));
        resp.setConnectionId(req.getConnectionId());
        return resp;
    }

    /** The ACK for a 2xx response to an INVITE: the response's Call-ID, tags and CSeq number. */
    public static Message createAckRequest(SipProvider provider, SipURL requestUri, NameAddress to, NameAddress from,
                                           NameAddress contact, String contentType, String body, Message resp) {
        // resp must carry Call-ID, CSeq, From and To; the ACK reuses the CSeq number with the
        // method ACK, and the From and To tags, the To tag coming from the 2xx.
        return createRequest(provider, "ACK", requestUri, to, from, contact, resp.getCallIdHeader().getCallId(),
                resp.getCSeqHeader().getSequenceNumber(), resp.getFromHeader().getTag(), resp.getToHeader().getTag(),
                contentType, body);
    }
}
