// Stand-in for the GB28181 access server: a plain local stand-in for the platform's SIP server with which
// a soft camera (SoftBodyActivity, the phone as a GB28181 device) registers, at the address and port
// in the camera's access details. It listens for SIP over UDP on 127.0.0.1 on a free port, which it
// writes into the soft cameras' access details in the platform stand-in's data (started and stopped
// with PlatformServer). It answers REGISTER with a digest challenge and then 200 when the digest
// matches the camera's access password in that data, asks a new registration for its Catalog, answers
// the device's MESSAGEs, and on request calls the device (INVITE with SDP naming a port on 127.0.0.1,
// ACK, BYE) or starts a voice broadcast (Broadcast Notify, then answers the device's INVITE). The media
// port it names receives and drops.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccessServer {

    private static final String HOST = "127.0.0.1";
    private static final String MANSCDP = "Application/MANSCDP+xml";
    /** How long a call waits for the device, in ms. */
    private static final long WAIT = 10000;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A received SIP message: start line, headers in order, body. */
    private static final class Msg {
        String first;
        final List<String[]> headers = new ArrayList<>();
        String body = "";

        static Msg parse(String text) {
            Msg m = new Msg();
            int end = text.indexOf("\r\n\r\n");
            String head = end < 0 ? text : text.substring(0, end);
            m.body = end < 0 ? "" : text.substring(end + 4);
            String[] lines = head.split("\r\n");
            m.first = lines[0];
            for (int n = 1; n < lines.length; n++) {
                int colon = lines[n].indexOf(':');
                if (colon > 0) {
                    String name = lines[n].substring(0, colon).trim();
                    m.headers.add(new String[]{name, lines[n].substring(colon + 1).trim()});
                }
            }
            return m;
        }

        /** The first header of that name, or "". */
        String header(String name) {
            for (String[] h : headers) {
                if (h[0].equalsIgnoreCase(name)) {
                    return h[1];
                }
            }
            return "";
        }

        boolean isRequest() {
            return !first.startsWith("SIP/2.0");
        }

        /** The request's method, or for a response the method of its CSeq. */
        String method() {
            return isRequest() ? first.split(" ")[0] : header("CSeq").replaceFirst("^\\d+\\s+", "");
        }

        int code() {
            return Integer.parseInt(first.split(" ")[1]);
        }
    }

    /** A call: ours (the live video) or the device's (the voice broadcast). */
    private static final class Dialog {
        final String callId;
        final String localTag;
        /** Our From/To name-address, and the device's, without tags. */
        final String local;
        final String remote;
        String remoteTag;
        /** The request URI of requests within the call. */
        String target;
        long cseq;
        /** Our 200 to the device's INVITE, sent again for a resent INVITE. */
        String answer;
        boolean confirmed;
        String failure;

        Dialog(String callId, String local, String remote) {
            this.callId = callId;
            this.localTag = tag();
            this.local = local;
            this.remote = remote;
        }
    }

    /** A registered (or once registered) device, by its interconnect code. */
    private static final class Device {
        final String code;
        InetSocketAddress address;
        boolean registered;
        Dialog call;
        Dialog voice;
        /** The device's answer to the last Catalog query. */
        String catalog;

        Device(String code) {
            this.code = code;
        }
    }

    private final PlatformServer platform;
    private final DatagramSocket socket;
    private final DatagramSocket media;
    private final Set<String> nonces = new HashSet<>();
    private final Map<String, Device> devices = new HashMap<>();
    private int sn;
    private int ssrc;

    private AccessServer(PlatformServer platform) throws IOException {
        this.platform = platform;
        InetAddress host = InetAddress.getByName(HOST);
        socket = new DatagramSocket(0, host);
        media = new DatagramSocket(0, host);
        Thread receiver = new Thread(this::receive, "access-server");
        receiver.setDaemon(true);
        receiver.start();
        Thread drop = new Thread(this::dropMedia, "access-server-media");
        drop.setDaemon(true);
        drop.start();
    }

    /** Starts on a free port of 127.0.0.1 and writes that port into the soft cameras' (ptzType 5) access details. */
    static AccessServer start(PlatformServer platform) throws IOException {
        AccessServer server = new AccessServer(platform);
        synchronized (platform) {
            for (JsonElement e : platform.data().getAsJsonArray("cameras")) {
                JsonObject access = e.getAsJsonObject().getAsJsonObject("thirdAccess");
                if (access != null && "5".equals(text(e.getAsJsonObject(), "ptzType"))) {
                    access.addProperty("gbAccessPort", String.valueOf(server.getPort()));
                }
            }
        }
        return server;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The port on 127.0.0.1 that this server's SDP names for media (video and voice); it drops what comes. */
    public int getMediaPort() {
        return media.getLocalPort();
    }

    public void stop() {
        socket.close();
        media.close();
    }

    // ---------------------------------------------------------------- driving it (tests, a person)

    /** The device's answer to the Catalog query sent when it registered (waits for it). */
    public synchronized String catalog(String code) {
        Device d = registered(code);
        await(() -> d.catalog != null, "Catalog of " + code);
        return d.catalog;
    }

    /** Calls the device for live video to the media port; returns once its 200 is ACKed. */
    public synchronized void call(String code) {
        Device d = registered(code);
        Dialog call = outgoing(d);
        String y = "0" + code.substring(3, 8) + String.format("%04d", ++ssrc % 10000);
        String sdp = "v=0\r\no=" + serverId(code) + " 0 0 IN IP4 " + HOST + "\r\ns=Play\r\nc=IN IP4 " + HOST
                + "\r\nt=0 0\r\nm=video " + getMediaPort() + " RTP/AVP 96\r\na=recvonly\r\na=rtpmap:96 PS/90000\r\n"
                + "y=" + y + "\r\n";
        d.call = call;
        String subject = "Subject: " + code + ":" + y + "," + serverId(code) + ":0\r\n";
        send(d, request("INVITE", call, subject, "application/sdp", sdp));
        await(() -> call.confirmed || call.failure != null, "answer to INVITE from " + code);
        if (call.failure != null) {
            d.call = null;
            throw new IllegalStateException("INVITE refused: " + call.failure);
        }
    }

    /** Starts a voice broadcast to the device; returns once the device's INVITE is answered and ACKed. */
    public synchronized void broadcast(String code) {
        Device d = registered(code);
        d.voice = null;
        send(d, query(d, "Notify", "Broadcast",
                "<SourceID>" + serverId(code) + "</SourceID>\r\n<TargetID>" + code + "</TargetID>\r\n"));
        await(() -> d.voice != null && d.voice.confirmed, "voice INVITE from " + code);
    }

    /** Ends the device's calls (live video and voice) with BYE; returns once each is answered. */
    public synchronized void hangUp(String code) {
        Device d = registered(code);
        for (Dialog dialog : new Dialog[]{d.call, d.voice}) {
            if (dialog != null && dialog.confirmed) {
                dialog.cseq++;
                send(d, request("BYE", dialog, "", null, ""));
            }
        }
        if (d.call != null && !d.call.confirmed) {
            d.call = null;
        }
        if (d.voice != null && !d.voice.confirmed) {
            d.voice = null;
        }
        await(() -> d.call == null && d.voice == null, "answer to BYE from " + code);
    }

    private Device registered(String code) {
        Device d = devices.get(code);
        if (d == null || !d.registered) {
            throw new IllegalStateException("not registered: " + code);
        }
        return d;
    }

    private void await(BooleanSupplier done, String what) {
        long end = System.currentTimeMillis() + WAIT;
        while (!done.getAsBoolean()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new IllegalStateException("no " + what);
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    // ---------------------------------------------------------------- receiving

    private void receive() {
        byte[] buffer = new byte[65535];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                continue;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            if (text.trim().isEmpty()) {
                continue;
            }
            try {
                handle(Msg.parse(text), (InetSocketAddress) packet.getSocketAddress());
            } catch (RuntimeException e) {
                System.err.println("Access stand-in: cannot handle " + text.split("\r\n")[0] + ": " + e);
            }
        }
    }

    private void dropMedia() {
        byte[] buffer = new byte[65535];
        while (!media.isClosed()) {
            try {
                media.receive(new DatagramPacket(buffer, buffer.length));
            } catch (IOException e) {
                // closed, or one bad packet
            }
        }
    }

    private synchronized void handle(Msg m, InetSocketAddress from) {
        if (!m.isRequest()) {
            response(m, from);
        } else if ("REGISTER".equals(m.method())) {
            register(m, from);
        } else if ("MESSAGE".equals(m.method())) {
            message(m, from);
        } else if ("INVITE".equals(m.method())) {
            invite(m, from);
        } else if ("ACK".equals(m.method())) {
            Device d = sender(m, from);
            if (d != null && d.voice != null && d.voice.callId.equals(m.header("Call-ID"))) {
                d.voice.confirmed = true;
            }
        } else {
            reply(m, from, 405, "Method Not Allowed", "", null, "");
        }
        notifyAll();
    }

    /** The registered device that sent the request: by its From user, else by the address it sends from. */
    private Device sender(Msg m, InetSocketAddress from) {
        Device d = devices.get(user(m.header("From")));
        if (d != null && d.registered) {
            return d;
        }
        for (Device other : devices.values()) {
            if (other.registered && from.equals(other.address)) {
                return other;
            }
        }
        return null;
    }

    /** Challenges, then registers (unregisters with Expires 0) when the digest matches the camera's access password. */
    private void register(Msg m, InetSocketAddress from) {
        String code = user(m.header("From"));
        String password = password(code);
        String auth = m.header("Authorization");
        String realm = realm(code);
        if (password == null) {
            reply(m, from, 403, "Forbidden", "", null, "");
        } else if (auth.isEmpty() || !nonces.contains(param(auth, "nonce"))) {
            String nonce = hex(16);
            nonces.add(nonce);
            String challenge = "WWW-Authenticate: Digest realm=\"" + realm + "\", nonce=\"" + nonce + "\", algorithm=MD5\r\n";
            reply(m, from, 401, "Unauthorized", challenge, null, "");
        } else if (!code.equals(param(auth, "username")) || !realm.equals(param(auth, "realm"))
                || !md5(md5(code + ":" + realm + ":" + password) + ":" + param(auth, "nonce") + ":"
                        + md5("REGISTER:" + param(auth, "uri"))).equals(param(auth, "response"))) {
            reply(m, from, 403, "Forbidden", "", null, "");
        } else {
            int expires = m.header("Expires").isEmpty() ? 3600 : Integer.parseInt(m.header("Expires"));
            Device d = devices.computeIfAbsent(code, Device::new);
            boolean fresh = !d.registered;
            d.address = from;
            d.registered = expires > 0;
            if (!d.registered) {
                d.call = null;
                d.voice = null;
            }
            reply(m, from, 200, "OK", (m.header("Contact").isEmpty() ? "" : "Contact: " + m.header("Contact") + "\r\n")
                    + "Expires: " + expires + "\r\n", null, "");
            if (fresh && d.registered) {
                d.catalog = null;
                send(d, query(d, "Query", "Catalog", ""));
            }
        }
    }

    /** The device's MESSAGEs: keep-alives and answers (the Catalog answer is kept); 403 while not registered. */
    private void message(Msg m, InetSocketAddress from) {
        Device d = sender(m, from);
        if (d == null) {
            reply(m, from, 403, "Forbidden", "", null, "");
            return;
        }
        reply(m, from, 200, "OK", "", null, "");
        if (m.body.contains("<Response>") && "Catalog".equals(element(m.body, "CmdType"))) {
            d.catalog = m.body;
        }
    }

    /** The device's voice-broadcast INVITE: answered with audio sent from 127.0.0.1 (the media port). */
    private void invite(Msg m, InetSocketAddress from) {
        Device d = sender(m, from);
        if (d == null) {
            reply(m, from, 403, "Forbidden", "", null, "");
            return;
        }
        if (d.voice != null && d.voice.callId.equals(m.header("Call-ID"))) {
            send(d, d.voice.answer);
            return;
        }
        if (!m.body.contains("m=audio ")) {
            reply(m, from, 488, "Not Acceptable Here", "", null, "");
            return;
        }
        Dialog voice = new Dialog(m.header("Call-ID"), withoutTag(m.header("To")), withoutTag(m.header("From")));
        voice.remoteTag = tagOf(m.header("From"));
        voice.target = uri(m.header("Contact"));
        Matcher y = Pattern.compile("(?m)^y=(\\S+)").matcher(m.body);
        String sdp = "v=0\r\no=" + serverId(d.code) + " 0 0 IN IP4 " + HOST + "\r\ns=Play\r\nc=IN IP4 " + HOST
                + "\r\nt=0 0\r\nm=audio " + getMediaPort() + " RTP/AVP 8\r\na=sendonly\r\na=rtpmap:8 PCMA/8000\r\n"
                + (y.find() ? "y=" + y.group(1) + "\r\n" : "");
        voice.answer = reply(m, from, 200, "OK", "Contact: " + contact(serverId(d.code)) + "\r\n", voice.localTag, sdp);
        d.voice = voice;
    }

    /** Answers to our requests: a 2xx to our INVITE is ACKed, a 2xx to BYE ends that call. */
    private void response(Msg m, InetSocketAddress from) {
        String callId = m.header("Call-ID");
        for (Device d : devices.values()) {
            if (d.call != null && d.call.callId.equals(callId) && "INVITE".equals(m.method())) {
                if (m.code() >= 200 && m.code() < 300) {
                    d.call.remoteTag = tagOf(m.header("To"));
                    if (!m.header("Contact").isEmpty()) {
                        d.call.target = uri(m.header("Contact"));
                    }
                    send(d, request("ACK", d.call, "", null, ""));
                    d.call.confirmed = true;
                } else if (m.code() >= 300) {
                    d.call.failure = m.first;
                }
            } else if ("BYE".equals(m.method()) && m.code() >= 200) {
                if (d.call != null && d.call.callId.equals(callId)) {
                    d.call = null;
                }
                if (d.voice != null && d.voice.callId.equals(callId)) {
                    d.voice = null;
                }
            }
        }
    }

    // ---------------------------------------------------------------- building messages

    /** A new call from this server to the device (also used for one MESSAGE outside any call). */
    private Dialog outgoing(Device d) {
        String realm = realm(d.code);
        Dialog dialog = new Dialog(callId(), "<sip:" + serverId(d.code) + "@" + realm + ">",
                "<sip:" + d.code + "@" + realm + ">");
        dialog.target = "sip:" + d.code + "@" + d.address.getHostString() + ":" + d.address.getPort();
        dialog.cseq = 1;
        return dialog;
    }

    /** A MANSCDP MESSAGE (Query or Notify) to the device, outside any call. */
    private String query(Device d, String root, String cmdType, String more) {
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<" + root + ">\r\n<CmdType>" + cmdType
                + "</CmdType>\r\n<SN>" + (++sn) + "</SN>\r\n"
                + ("Query".equals(root) ? "<DeviceID>" + d.code + "</DeviceID>\r\n" : "") + more + "</" + root + ">\r\n";
        return request("MESSAGE", outgoing(d), "", MANSCDP, body);
    }

    private String request(String method, Dialog dialog, String extra, String type, String body) {
        return method + " " + dialog.target + " SIP/2.0\r\nVia: SIP/2.0/UDP " + HOST + ":" + getPort()
                + ";rport;branch=z9hG4bK" + hex(8) + "\r\nFrom: " + dialog.local + ";tag=" + dialog.localTag
                + "\r\nTo: " + dialog.remote + (dialog.remoteTag != null ? ";tag=" + dialog.remoteTag : "")
                + "\r\nCall-ID: " + dialog.callId + "\r\nCSeq: " + dialog.cseq + " " + method + "\r\n"
                + ("INVITE".equals(method) ? "Contact: " + contact(user(dialog.local)) + "\r\n" : "")
                + "Max-Forwards: 70\r\n" + extra + content(type, body);
    }

    /** Sends the response and returns it. The top Via gets received and rport (RFC 3581); To gets a tag. */
    private String reply(Msg req, InetSocketAddress from, int code, String reason, String extra, String toTag, String body) {
        StringBuilder sb = new StringBuilder("SIP/2.0 ").append(code).append(' ').append(reason).append("\r\n");
        boolean top = true;
        for (String[] h : req.headers) {
            if (h[0].equalsIgnoreCase("Via")) {
                String via = h[1];
                if (top) {
                    via = via.replaceFirst(";rport(?=;|$)", ";rport=" + from.getPort())
                            + (via.contains(";received=") ? "" : ";received=" + from.getAddress().getHostAddress());
                    top = false;
                }
                sb.append("Via: ").append(via).append("\r\n");
            }
        }
        String to = req.header("To");
        sb.append("From: ").append(req.header("From")).append("\r\nTo: ").append(to)
                .append(tagOf(to).isEmpty() ? ";tag=" + (toTag != null ? toTag : tag()) : "")
                .append("\r\nCall-ID: ").append(req.header("Call-ID")).append("\r\nCSeq: ").append(req.header("CSeq"))
                .append("\r\n").append(extra).append(content(body.isEmpty() ? null : "application/sdp", body));
        String text = sb.toString();
        send(from, text);
        return text;
    }

    private String contact(String user) {
        return "<sip:" + user + "@" + HOST + ":" + getPort() + ">";
    }

    private static String content(String type, String body) {
        return (type != null ? "Content-Type: " + type + "\r\n" : "") + "Content-Length: "
                + body.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + body;
    }

    private void send(Device d, String text) {
        send(d.address, text);
    }

    private void send(InetSocketAddress to, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, to));
        } catch (IOException e) {
            System.err.println("Access stand-in: cannot send to " + to + ": " + e);
        }
    }

    // ---------------------------------------------------------------- data and small helpers

    /** The access password of the camera with this interconnect code in the platform data, or null. */
    private String password(String code) {
        synchronized (platform) {
            for (JsonElement e : platform.data().getAsJsonArray("cameras")) {
                JsonObject access = e.getAsJsonObject().getAsJsonObject("thirdAccess");
                if (access != null && code.equals(text(access, "accessInterconnectCode"))) {
                    return text(access, "accessPassword");
                }
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The SIP domain of a GB28181 code: its first ten digits. */
    private static String realm(String code) {
        return code.length() >= 10 ? code.substring(0, 10) : code;
    }

    /** This server's GB28181 id in the device's domain (type 200: the signalling server). */
    private static String serverId(String code) {
        return realm(code) + "2000000001";
    }

    private static String user(String nameAddress) {
        Matcher m = Pattern.compile("sips?:([^@;>]+)@").matcher(nameAddress);
        return m.find() ? m.group(1) : "";
    }

    private static String uri(String nameAddress) {
        Matcher m = Pattern.compile("<([^>]*)>").matcher(nameAddress);
        return m.find() ? m.group(1) : nameAddress.split(";")[0].trim();
    }

    private static String tagOf(String nameAddress) {
        String params = nameAddress.substring(Math.max(0, nameAddress.lastIndexOf('>')));
        Matcher m = Pattern.compile(";\\s*tag=([^;\\s]+)").matcher(params);
        return m.find() ? m.group(1) : "";
    }

    private static String withoutTag(String nameAddress) {
        int gt = nameAddress.lastIndexOf('>');
        return gt >= 0 ? nameAddress.substring(0, gt + 1) : nameAddress.split(";")[0].trim();
    }

    /** A digest parameter (quoted or not) of an Authorization value. */
    private static String param(String header, String name) {
        Matcher m = Pattern.compile("(?:^|[\\s,])" + name + "=\"?([^\",]*)").matcher(header);
        return m.find() ? m.group(1).trim() : "";
    }

    /** The text of an XML element, or "". */
    private static String element(String text, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(text);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String callId() {
        return hex(8) + "@" + HOST;
    }

    private static String tag() {
        return hex(4);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
