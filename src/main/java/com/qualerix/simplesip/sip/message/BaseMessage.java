/*
 * Represents a SIP message as a start line, an ordered list of text headers and a string body, and
 * converts it to and from bytes. messageLength finds where one complete message ends in a stream
 * buffer, and parse fills the instance from one message. Header lookups ignore case. Names are
 * stored in long form, so the compact "v" is found as "Via". toString always writes a
 * Content-Length computed from the body's UTF-8 bytes instead of any stored one.
 */
package com.qualerix.simplesip.sip.message;

import com.qualerix.simplesip.sip.address.SipURL;
import com.qualerix.simplesip.sip.header.Header;
import com.qualerix.simplesip.sip.header.RequestLine;
import com.qualerix.simplesip.sip.header.StatusLine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A SIP message as text: start line, ordered headers and body (RFC 3261 section 7). */
public class BaseMessage {
    /**
     * Pairs of compact and long header names; canonical maps either form, in any case, to the long
     * form.
     */
    private static final String[][] COMPACT = {{"v", "Via"}, {"f", "From"}, {"t", "To"}, {"i", "Call-ID"},
            {"m", "Contact"}, {"l", "Content-Length"}, {"c", "Content-Type"}, {"o", "Event"}, {"s", "Subject"},
            {"k", "Supported"}, {"e", "Content-Encoding"}};

    protected RequestLine requestLine;
    /**
     * parse sets one of requestLine and statusLine; toString prints requestLine when it is set.
     */
    protected StatusLine statusLine;
    protected final List<Header> headers = new ArrayList<>();
    protected String body = "";

    public BaseMessage() {
    }

    /**
     * The copy shares the start lines and the body but gets new Header objects, so setParameter on
     * a header of one message leaves the other unchanged.
     */
    public BaseMessage(BaseMessage m) {
        requestLine = m.requestLine;
        statusLine = m.statusLine;
        // Each header is copied as a plain Header, so subclass types such as ViaHeader are not
        // kept.
        for (Header h : m.headers) headers.add(new Header(h));
        body = m.body;
    }

    /**
     * Length in bytes of the first complete message in data[off, off+len), counted from off, or
     * -1 when the headers or the Content-Length bytes of the body have not all arrived.
     */
    public static int messageLength(byte[] data, int off, int len) {
        int end = -1;
        // The loop stops three bytes short of off + len, so data[i + 3] stays inside the given
        // range.
        for (int i = off; i + 3 < off + len; i++) {
            if (data[i] == '\r' && data[i + 1] == '\n' && data[i + 2] == '\r' && data[i + 3] == '\n') {
                end = i + 4;
                break;
            }
        }
        if (end < 0) return -1;
        int contentLength = 0;
        // Only the bytes up to the blank line are decoded and scanned for Content-Length.
        for (String line : new String(data, off, end - off, StandardCharsets.UTF_8).split("\r\n")) {
            int colon = line.indexOf(':');
            // canonical makes the compact "l" count too; a later Content-Length line replaces an
            // earlier value, and an unparsable one leaves the previous value.
            if (colon > 0 && canonical(line.substring(0, colon).trim()).equals("Content-Length")) {
                try {
                    contentLength = Integer.parseInt(line.substring(colon + 1).trim());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // With headers ending 120 bytes after off and Content-Length 30, total is 150, returned
        // only when len is at least 150.
        int total = end - off + contentLength;
        return total <= len ? total : -1;
    }

    /** Parses one message; a datagram whose body is shorter than Content-Length keeps what there is. */
    protected void parse(byte[] data, int off, int len) {
        // Without a blank line the whole input is read as headers and the body is empty.
        int headEnd = len;
        int bodyStart = len;
        for (int i = off; i + 3 < off + len; i++) {
            if (data[i] == '\r' && data[i + 1] == '\n' && data[i + 2] == '\r' && data[i + 3] == '\n') {
                headEnd = i - off;
                bodyStart = headEnd + 4;
                break;
            }
        }
        // CRLF becomes LF, and a line that starts with a space or tab is joined to the one before,
        // which unfolds continued header values.
        String[] lines = new String(data, off, headEnd, StandardCharsets.UTF_8).replace("\r\n", "\n")
                .replaceAll("\n[ \t]+", " ").split("\n");
        // Blank lines before the start line are skipped.
        int first = 0;
        while (first < lines.length && lines[first].trim().isEmpty()) first++;
        if (first == lines.length) throw new IllegalArgumentException("empty SIP message");
        String start = lines[first].trim();
        if (start.startsWith("SIP/")) {
            // A limit of three parts keeps the spaces inside the reason phrase; a non-numeric code
            // throws NumberFormatException.
            String[] p = start.split(" ", 3);
            statusLine = new StatusLine(Integer.parseInt(p[1]), p.length > 2 ? p[2] : "");
        } else {
            String[] p = start.split(" ");
            // A request line needs method, URI and version; only the first two are kept.
            if (p.length < 3) throw new IllegalArgumentException("bad request line: " + start);
            requestLine = new RequestLine(p[0], new SipURL(p[1]));
        }
        for (int i = first + 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            // Lines with nothing before a ':' are skipped.
            if (colon <= 0) continue;
            String name = canonical(lines[i].substring(0, colon).trim());
            String value = lines[i].substring(colon + 1).trim();
            if (name.equals("Via")) {
                // Each comma-separated Via value becomes its own Header, in order; the lookahead
                // splits only at commas followed by an even number of quotes, which are the commas
                // outside quoted strings.
                for (String v : value.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) headers.add(new Header(name, v));
            } else {
                headers.add(new Header(name, value));
            }
        }
        // The body is whatever follows the blank line, cut to Content-Length when that is smaller:
        // 10 bytes with Content-Length 4 keep 4. A larger value keeps the 10 bytes that arrived,
        // and a negative value gives an empty body.
        int bodyLen = len - bodyStart;
        Header cl = getHeader("Content-Length");
        if (cl != null) {
            try {
                bodyLen = Math.max(0, Math.min(bodyLen, Integer.parseInt(cl.getValue())));
            } catch (NumberFormatException ignored) {
            }
        }
        body = bodyLen > 0 ? new String(data, off + bodyStart, bodyLen, StandardCharsets.UTF_8) : "";
    }

    /**
     * Unknown names come back as written, and "cseq" in any case becomes "CSeq".
     */
    private static String canonical(String name) {
        for (String[] c : COMPACT) {
            if (c[0].equalsIgnoreCase(name) || c[1].equalsIgnoreCase(name)) return c[1];
        }
        return name.equalsIgnoreCase("cseq") ? "CSeq" : name;
    }

    public Header getHeader(String name) {
        // Returns the first match in message order, or null.
        for (Header h : headers) if (h.getName().equalsIgnoreCase(name)) return h;
        return null;
    }

    public List<Header> getHeaders(String name) {
        List<Header> list = new ArrayList<>();
        for (Header h : headers) if (h.getName().equalsIgnoreCase(name)) list.add(h);
        return list;
    }

    /** Puts the header in place of the first one of its name (dropping the others), else at the end. */
    public void setHeader(Header header) {
        // The message stores a new plain Header, so later changes to the caller's object do not
        // reach it.
        Header copy = new Header(header);
        int pos = -1;
        for (Iterator<Header> it = headers.iterator(); it.hasNext(); ) {
            Header h = it.next();
            if (h.getName().equalsIgnoreCase(header.getName())) {
                // pos is taken at the first match, before anything is removed, so the new header
                // goes where the first old one stood.
                if (pos < 0) pos = headers.indexOf(h);
                it.remove();
            }
        }
        headers.add(pos < 0 ? headers.size() : pos, copy);
    }

    public void addHeader(Header header, boolean top) {
        // With top set the header goes first, which is where a new Via belongs.
        headers.add(top ? 0 : headers.size(), new Header(header));
    }

    public void removeHeader(String name) {
        headers.removeIf(h -> h.getName().equalsIgnoreCase(name));
    }

    /** The body, "" when there is none. */
    public String getBody() {
        return body;
    }

    public void setBody(String contentType, String body) {
        // A null or empty body removes Content-Type; any other body sets Content-Type to
        // contentType, replacing an earlier one.
        this.body = body == null ? "" : body;
        if (this.body.isEmpty()) removeHeader("Content-Type");
        else setHeader(new Header("Content-Type", contentType));
    }

    public byte[] getBytes() {
        return toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(requestLine != null ? requestLine : statusLine).append("\r\n");
        // A stored Content-Length is skipped because the computed one is written after the other
        // headers.
        for (Header h : headers) if (!h.getName().equals("Content-Length")) sb.append(h).append("\r\n");
        // The length counts UTF-8 bytes, not characters: a body of "é" gives 2.
        sb.append("Content-Length: ").append(body.getBytes(StandardCharsets.UTF_8).length).append("\r\n\r\n");
        return sb.append(body).toString();
    }
}
