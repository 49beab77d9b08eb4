package com.qualerix.simplesip.sip.message;

import com.qualerix.simplesip.sip.header.AuthorizationHeader;
import com.qualerix.simplesip.sip.header.CSeqHeader;
import com.qualerix.simplesip.sip.header.CallIdHeader;
import com.qualerix.simplesip.sip.header.ContactHeader;
import com.qualerix.simplesip.sip.header.FromHeader;
import com.qualerix.simplesip.sip.header.Header;
import com.qualerix.simplesip.sip.header.RequestLine;
import com.qualerix.simplesip.sip.header.StatusLine;
import com.qualerix.simplesip.sip.header.ToHeader;
import com.qualerix.simplesip.sip.header.ViaHeader;
import com.qualerix.simplesip.sip.header.WwwAuthenticateHeader;
import com.qualerix.simplesip.sip.provider.ConnectionIdentifier;
import com.qualerix.simplesip.sip.provider.Identifier;
import com.qualerix.simplesip.sip.provider.TransactionIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** A SIP request or response with typed access to the headers the stack uses. */
public class Message extends BaseMessage {
    /** Where a received message came from (null for one built here). */
    private ConnectionIdentifier connectionId;

    public Message() {
    }

    public Message(Message m) {
        super(m);
        connectionId = m.connectionId;
    }

    public Message(byte[] data, int off, int len) {
        parse(data, off, len);
    }

    public boolean isRequest() {
        return requestLine != null;
    }

    public boolean isResponse() {
        return statusLine != null;
    }

    public boolean isRequest(String method) {
        return isRequest() && requestLine.getMethod().equalsIgnoreCase(method);
    }

    /** The request's method, or for a response the method named in CSeq. */
    public String getMethod() {
        if (isRequest()) return requestLine.getMethod();
        CSeqHeader cseq = getCSeqHeader();
        return cseq != null ? cseq.getMethod() : "";
    }

    public RequestLine getRequestLine() {
        return requestLine;
    }

    public void setRequestLine(RequestLine requestLine) {
        this.requestLine = requestLine;
        statusLine = null;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public void setStatusLine(StatusLine statusLine) {
        this.statusLine = statusLine;
        requestLine = null;
    }

    /** The first header of one of these names as type T (it replaces the plain one), or null. */
    private <T extends Header> T typed(Class<T> type, Function<Header, T> wrap, String... names) {
        for (int i = 0; i < headers.size(); i++) {
            Header h = headers.get(i);
            for (String name : names) {
                if (!h.getName().equalsIgnoreCase(name)) continue;
                if (type.isInstance(h)) return type.cast(h);
                T t = wrap.apply(h);
                headers.set(i, t);
                return t;
            }
        }
        return null;
    }

    private void set(String name, Header header) {
        if (header == null) removeHeader(name);
        else setHeader(header);
    }

    public FromHeader getFromHeader() {
        return typed(FromHeader.class, FromHeader::new, "From");
    }

    public void setFromHeader(FromHeader header) {
        set("From", header);
    }

    public ToHeader getToHeader() {
        return typed(ToHeader.class, ToHeader::new, "To");
    }

    public void setToHeader(ToHeader header) {
        set("To", header);
    }

    public ContactHeader getContactHeader() {
        return typed(ContactHeader.class, ContactHeader::new, "Contact");
    }

    public void setContactHeader(ContactHeader header) {
        set("Contact", header);
    }

    public CallIdHeader getCallIdHeader() {
        return typed(CallIdHeader.class, CallIdHeader::new, "Call-ID");
    }

    public void setCallIdHeader(CallIdHeader header) {
        set("Call-ID", header);
    }

    public CSeqHeader getCSeqHeader() {
        return typed(CSeqHeader.class, CSeqHeader::new, "CSeq");
    }

    public void setCSeqHeader(CSeqHeader header) {
        set("CSeq", header);
    }

    public Header getExpiresHeader() {
        return getHeader("Expires");
    }

    public void setExpiresHeader(Header header) {
        set("Expires", header);
    }

    public Header getEventHeader() {
        return getHeader("Event");
    }

    public void setEventHeader(Header header) {
        set("Event", header);
    }

    public AuthorizationHeader getAuthorizationHeader() {
        return typed(AuthorizationHeader.class, AuthorizationHeader::new, "Authorization", "Proxy-Authorization");
    }

    public void setAuthorizationHeader(AuthorizationHeader header) {
        set(header.getName(), header);
    }

    /** The WWW-Authenticate or Proxy-Authenticate challenge of a 401/407 response, or null. */
    public WwwAuthenticateHeader getWwwAuthenticateHeader() {
        return typed(WwwAuthenticateHeader.class, WwwAuthenticateHeader::new, "WWW-Authenticate", "Proxy-Authenticate");
    }

    /** The top Via, or null. */
    public ViaHeader getViaHeader() {
        return typed(ViaHeader.class, ViaHeader::new, "Via");
    }

    public List<ViaHeader> getVias() {
        List<ViaHeader> vias = new ArrayList<>();
        for (Header h : getHeaders("Via")) vias.add(new ViaHeader(h));
        return vias;
    }

    /** Replaces all Via headers, keeping the given order at the top of the message. */
    public void setVias(List<ViaHeader> vias) {
        removeHeader("Via");
        for (int i = vias.size() - 1; i >= 0; i--) addHeader(vias.get(i), true);
    }

    public void addViaHeader(ViaHeader via) {
        addHeader(via, true);
    }

    public ConnectionIdentifier getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(ConnectionIdentifier connectionId) {
        this.connectionId = connectionId;
    }

    /** Top Via branch plus method: the same for a request and its responses. */
    public TransactionIdentifier getTransactionId() {
        ViaHeader via = getViaHeader();
        String method = getMethod();
        return new TransactionIdentifier((via != null ? via.getBranch() : "") + "-" + ("ACK".equals(method) ? "INVITE" : method));
    }

    /**
     * Call-ID, local tag and remote tag joined by "-", seen from this side: for a received request
     * the local tag is the To tag, for a response to one of ours it is the From tag.
     */
    public Identifier getDialogId() {
        CallIdHeader callId = getCallIdHeader();
        FromHeader from = getFromHeader();
        ToHeader to = getToHeader();
        String fromTag = from != null && from.getTag() != null ? from.getTag() : "";
        String toTag = to != null && to.getTag() != null ? to.getTag() : "";
        String id = callId != null ? callId.getCallId() : "";
        return new Identifier(isRequest() ? id + "-" + toTag + "-" + fromTag : id + "-" + fromTag + "-" + toTag);
    }
}
