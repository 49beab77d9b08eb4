/*
 * Binds either a UDP socket, read by its own receiver thread, or a TCP server whose connections
 * feed onReceivedData, where the stream is cut into messages. Each received message is parsed and
 * its top Via stamped on the receiving thread, then queued to the sip thread for dispatch.
 * Dispatch first lets the voice server claim MESSAGE and INVITE responses and BYEs of its
 * Call-IDs. It then looks up a listener by transaction, dialog and method id, and answers
 * unclaimed requests with 405. Outgoing messages are routed by route() and, over TCP, reuse or
 * open an entry of the connections map, which incoming connections share.
 */
package com.qualerix.simplesip.sip.provider;

import com.qualerix.simplesip.GBUtils;
import com.qualerix.simplesip.SipEngine;
import com.qualerix.simplesip.net.IpAddress;
import com.qualerix.simplesip.net.TcpConnection;
import com.qualerix.simplesip.net.TcpConnectionListener;
import com.qualerix.simplesip.net.TcpServer;
import com.qualerix.simplesip.net.TcpServerListener;
import com.qualerix.simplesip.net.TcpSocket;
import com.qualerix.simplesip.sip.header.ViaHeader;
import com.qualerix.simplesip.sip.message.BaseMessage;
import com.qualerix.simplesip.sip.message.BaseMessageFactory;
import com.qualerix.simplesip.sip.message.Message;
import com.qualerix.simplesip.sip.transaction.VoiceTransactionSever;
import com.qualerix.simplesip.tools.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SIP transport: sends and receives messages over UDP or TCP and hands each received one to
 * the listener of its transaction, its dialog or its method. All sending, dispatching and timers
 * run on one "sip" thread, so listeners need no locking and no network work runs on the caller.
 */
public class SipProvider implements TcpServerListener, TcpConnectionListener {
    /**
     * One generator serves the branches, tags, Call-IDs and CSeqs picked below.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String protocol;
    /**
     * Volatile so that a value set by setViaAddress on one thread is seen by getViaAddress on
     * another.
     */
    private volatile String viaAddress;
    private final int port;
    private final String outboundProxy;
    private final int outboundPort;
    private DatagramSocket udp;
    private TcpServer tcpServer;
    /**
     * TCP connections by remote peer, filled both by send for outgoing ones and by
     * onIncomingConnection; over UDP it stays empty.
     */
    private final Map<ConnectionIdentifier, TcpConnection> connections = new ConcurrentHashMap<>();
    /**
     * Bytes of each TCP connection that have arrived but do not yet form a whole message.
     */
    private final Map<TcpConnection, ByteArrayOutputStream> buffers = new ConcurrentHashMap<>();
    /**
     * A later registration under an equal Identifier replaces the earlier listener; dispatch holds
     * this table's lock across all its lookups.
     */
    private final Hashtable<Identifier, SipProviderListener> listeners = new Hashtable<>();
    private final VoiceTransactionSever voice = new VoiceTransactionSever();
    /**
     * Set by the executor's thread factory; sendMessage compares the current thread against it to
     * decide between sending at once and queueing.
     */
    private volatile Thread sipThread;
    /**
     * One worker thread, so tasks run one at a time, in order of their due time.
     */
    private final ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1, r -> {
        sipThread = new Thread(r, "sip");
        // Daemon, so this thread does not keep the process alive.
        sipThread.setDaemon(true);
        return sipThread;
    });
    private volatile boolean halted;

    /**
     * Listens on port (any free port when it is taken) with protocol "UDP" or "TCP"; requests go
     * to the outbound proxy when one is given, else to their request URI.
     */
    public SipProvider(String viaAddress, int port, String protocol, String outboundProxy, int outboundPort)
            throws IOException {
        this.viaAddress = viaAddress;
        // Any value other than "TCP" in any case, null included, selects UDP.
        this.protocol = "TCP".equalsIgnoreCase(protocol) ? "TCP" : "UDP";
        this.outboundProxy = outboundProxy;
        // A port of zero or less falls back to 5060.
        this.outboundPort = outboundPort > 0 ? outboundPort : 5060;
        // On shutdown, tasks not yet due, such as retransmission and timeout timers, are dropped,
        // while tasks already due, such as halt's cleanup and queued sends, still run.
        exec.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        if (this.protocol.equals("TCP")) {
            try {
                tcpServer = new TcpServer(port, this);
            } catch (BindException e) {
                // When the wanted port is taken, an ephemeral port is used, and getPort reports
                // the one actually bound.
                tcpServer = new TcpServer(0, this);
            }
            this.port = tcpServer.getPort();
        } else {
            try {
                udp = new DatagramSocket(port);
            } catch (BindException e) {
                udp = new DatagramSocket(0);
            }
            this.port = udp.getLocalPort();
            // receive blocks, so UDP reading gets its own thread, and received() hands each
            // message on to the sip thread.
            Thread receiver = new Thread(this::receiveUdp, "sip-udp");
            receiver.setDaemon(true);
            receiver.start();
        }
    }

    public static String pickBranch() {
        // Starts with the fixed RFC 3261 branch prefix; the mask clears the sign bit, so the hex
        // part has at most 16 digits and never wraps to a negative form.
        return "z9hG4bK" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    public static String pickTag() {
        // A non-negative random int in hex, at most 8 digits.
        return Integer.toHexString(RANDOM.nextInt() & Integer.MAX_VALUE);
    }

    public static String pickCallId() {
        // Random hex, then "@" and the local IP, which makes a Call-ID unique per host.
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + "@" + IpAddress.localIpAddress;
    }

    public static long pickCSeq() {
        // nextInt(9999) yields 0 to 9998, so the starting CSeq is 1 to 9999.
        return RANDOM.nextInt(9999) + 1;
    }

    public String getViaAddress() {
        return viaAddress;
    }

    public void setViaAddress(String viaAddress) {
        this.viaAddress = viaAddress;
    }

    public int getPort() {
        return port;
    }

    public String getTransportProtocol() {
        return protocol;
    }

    public VoiceTransactionSever getVoiceServer() {
        return voice;
    }

    public void addSipProviderListener(Identifier id, SipProviderListener listener) {
        listeners.put(id, listener);
    }

    public void removeSipProviderListener(Identifier id) {
        listeners.remove(id);
    }

    /** Keeps the voice INVITE to send once the MESSAGE of this Call-ID is answered. */
    public void setInviteInfo(String callId, Message invite) {
        // A null invite is ignored, and the voice server is left as it was.
        if (invite != null) voice.setInviteInfo(callId, invite);
    }

    /** Runs the task on the sip thread. */
    public void execute(Runnable task) {
        schedule(task, 0);
    }

    /** Runs the task on the sip thread after delayMs; null once halted. */
    public ScheduledFuture<?> schedule(Runnable task, long delayMs) {
        try {
            // The wrapper logs a RuntimeException; otherwise it would only be kept in the returned
            // future, which callers do not inspect.
            return exec.schedule(() -> {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Logger.printException(e);
                }
            }, delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            // Once exec.shutdown has run, new tasks are rejected and callers get null, so they
            // must check it before cancelling.
            return null;
        }
    }

    public void sendMessage(Message msg) {
        sendMessage(msg, null);
    }

    /** Sends on the given TCP connection when it is open, else to the message's next hop. */
    public void sendMessage(Message msg, ConnectionIdentifier connectionId) {
        if (msg == null) return;
        // On the sip thread the message goes out at once, keeping its order within the current
        // task; from any other thread it is queued.
        if (Thread.currentThread() == sipThread) send(msg, connectionId);
        else execute(() -> send(msg, connectionId));
    }

    private void send(Message msg, ConnectionIdentifier connectionId) {
        // The given connection is used only while it is still open in the map, so for UDP the
        // destination always comes from route(msg).
        ConnectionIdentifier dest = connectionId != null && connections.containsKey(connectionId) ? connectionId : route(msg);
        byte[] data = msg.getBytes();
        if (SipEngine.debug) Logger.d("send -> " + dest + "\n" + msg);
        try {
            if (udp != null) {
                // Host names are resolved here, on the sip thread.
                udp.send(new DatagramPacket(data, data.length, InetAddress.getByName(dest.getHost()), dest.getPort()));
                return;
            }
            TcpConnection con = connections.get(dest);
            if (con == null) {
                // The first send to a TCP peer opens a connection and keeps it in the map, so
                // later sends and incoming responses use it.
                con = new TcpConnection(new TcpSocket(new IpAddress(dest.getHost()), dest.getPort()), this);
                connections.put(dest, con);
            }
            con.send(data);
        } catch (IOException e) {
            // A failed send is only logged; nothing here queues it again.
            Logger.error("SipProvider", "send to " + dest + " failed: " + e);
        }
    }

    /** Requests: outbound proxy or request URI; responses: top Via received/rport (RFC 3581). */
    private ConnectionIdentifier route(Message msg) {
        String host;
        int p;
        if (msg.isResponse()) {
            ViaHeader via = msg.getViaHeader();
            host = via.getReceived() != null ? via.getReceived() : via.getHost();
            p = via.getRport() > 0 ? via.getRport() : via.getPort();
        } else if (outboundProxy != null && !outboundProxy.isEmpty()) {
            host = outboundProxy;
            p = outboundPort;
        } else {
            // Without an outbound proxy, a request goes to the host and port of its request URI.
            host = msg.getRequestLine().getAddress().getHost();
            p = msg.getRequestLine().getAddress().getPort();
        }
        // A missing port, zero, becomes 5060; the provider's own protocol is always used.
        return new ConnectionIdentifier(protocol, host, p > 0 ? p : 5060);
    }

    private void receiveUdp() {
        // One buffer is reused; received() builds the Message from its bytes before the loop
        // receives again.
        byte[] buffer = new byte[65535];
        while (!halted) {
            // A new packet on each pass restores the full buffer length, which the last receive
            // shrank to the datagram size.
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
            } catch (IOException e) {
                // halt closes the socket, which makes receive throw; the thread then ends, while
                // other errors are skipped.
                if (halted || udp.isClosed()) return;
                continue;
            }
            received(packet.getData(), 0, packet.getLength(),
                    new ConnectionIdentifier("udp", packet.getAddress().getHostAddress(), packet.getPort()));
        }
    }

    private void received(byte[] data, int off, int len, ConnectionIdentifier from) {
        // Whitespace-only data, such as CRLF keep-alives, is dropped before parsing.
        if (new String(data, off, len).trim().isEmpty()) return; // CRLF keep-alive
        Message msg;
        try {
            msg = new Message(data, off, len);
        } catch (RuntimeException e) {
            // A message that fails to parse is logged and dropped, and the sender gets no reply.
            Logger.error("SipProvider", "unparsable message from " + from + ": " + e);
            return;
        }
        msg.setConnectionId(from);
        ViaHeader via = msg.getViaHeader();
        // Only requests are stamped: received takes the source host, and rport is filled only when
        // the Via asked for it. route() then sends the responses back to where the request came
        // from.
        if (msg.isRequest() && via != null) {
            via.setReceived(from.getHost());
            if (via.hasRport()) via.setRport(from.getPort());
        }
        // Parsing and stamping run on the receiving thread, and only dispatch moves to the sip
        // thread.
        execute(() -> dispatch(msg));
    }

    private void dispatch(Message msg) {
        if (SipEngine.debug) Logger.d("recv <- " + msg.getConnectionId() + "\n" + msg);
        String callId = msg.getCallIdHeader() != null ? msg.getCallIdHeader().getCallId() : null;
        String method = msg.getMethod();
        // Voice broadcast comes first: a 2xx to a MESSAGE of the stored Call-ID triggers the kept
        // INVITE, and any other response to it is swallowed (code / 100 is 2 only for 200 to 299).
        if (msg.isResponse() && "MESSAGE".equals(method) && voice.isSameCallId(callId)) {
            if (msg.getStatusLine().getCode() / 100 == 2) voice.sendInviteRequest(this, msg);
            return;
        }
        // A 2xx to a voice INVITE goes to the voice server, and other responses to it are dropped.
        if (msg.isResponse() && "INVITE".equals(method) && voice.isByeCallId(callId)) {
            if (msg.getStatusLine().getCode() / 100 == 2) voice.onReceivedMessage(this, msg);
            return;
        }
        if (msg.isRequest("BYE") && voice.isByeCallId(callId)) {
            voice.returnBye(this, msg);
            return;
        }
        SipProviderListener listener;
        synchronized (listeners) {
            // Lookup order: the branch-method id, so responses and retransmitted requests reach
            // their transaction; then the exact dialog id; then GBUtils.compareDialog over the
            // whole table; last, the bare method id under which a TransactionServer listens.
            listener = listeners.get(msg.getTransactionId());
            if (listener == null) listener = listeners.get(msg.getDialogId());
            if (listener == null) {
                Identifier dialog = GBUtils.compareDialog(listeners, msg.getDialogId().toString());
                if (dialog != null) listener = listeners.get(dialog);
            }
            if (listener == null) listener = listeners.get(new TransactionIdentifier(method));
        }
        if (listener != null) {
            listener.onReceivedMessage(this, msg);
        } else if (msg.isRequest() && !msg.isRequest("ACK")) {
            // An unclaimed request gets 405 on the connection it came in on, while ACK never gets
            // a response and an unclaimed response is dropped.
            sendMessage(BaseMessageFactory.createResponse(msg, 405, null, null), msg.getConnectionId());
        }
    }

    /** Stops listening after the messages already queued have been sent. */
    public void halt() {
        // Cleanup runs as a task so that sends queued earlier go out first; halted stops the UDP
        // loop once the socket closes.
        execute(() -> {
            halted = true;
            if (udp != null) udp.close();
            if (tcpServer != null) tcpServer.halt();
            for (TcpConnection con : connections.values()) con.halt();
            connections.clear();
        });
        // From here on, new tasks are rejected and timers not yet due are dropped, but the cleanup
        // above still runs.
        exec.shutdown();
    }

    @Override
    public void onIncomingConnection(TcpServer server, TcpSocket socket) {
        // The key is built the same way as the from id in onReceivedData, so a response sent with
        // the request's connection id finds this connection.
        connections.put(new ConnectionIdentifier("tcp", socket.getAddress().toString(), socket.getPort()),
                new TcpConnection(socket, this));
    }

    @Override
    public void onServerTerminated(TcpServer server, Exception reason) {
        if (reason != null) Logger.error("SipProvider", "TCP server stopped: " + reason);
    }

    /** Frames SIP messages out of the TCP stream by their Content-Length. */
    @Override
    public void onReceivedData(TcpConnection con, byte[] data, int len) {
        // Data is appended to this connection's buffer, and all of it is scanned again from the
        // start.
        ByteArrayOutputStream buffer = buffers.computeIfAbsent(con, c -> new ByteArrayOutputStream());
        buffer.write(data, 0, len);
        byte[] all = buffer.toByteArray();
        ConnectionIdentifier from = new ConnectionIdentifier("tcp", con.getSocket().getAddress().toString(),
                con.getSocket().getPort());
        int off = 0;
        while (true) {
            while (off < all.length && (all[off] == '\r' || all[off] == '\n')) off++;
            int n = BaseMessage.messageLength(all, off, all.length - off);
            // A negative length means the message is not complete yet, so scanning stops and its
            // bytes wait for more data.
            if (n < 0) break;
            received(all, off, n, from);
            off += n;
        }
        buffer.reset();
        // Only the unparsed tail is kept: for example, 1500 buffered bytes holding one 1200-byte
        // message leave 300 bytes.
        buffer.write(all, off, all.length - off);
    }

    @Override
    public void onConnectionTerminated(TcpConnection con, Exception error) {
        buffers.remove(con);
        // Removes the one map entry whose value is this connection, so the next send to that peer
        // opens a new one.
        connections.values().remove(con);
    }
}
