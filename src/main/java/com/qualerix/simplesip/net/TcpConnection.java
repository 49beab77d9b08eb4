/*
 * Owns one TcpSocket and a daemon thread, started in the constructor, that passes each chunk it
 * reads to the listener. When reading ends, the thread closes the socket and reports the end once.
 * send may be called from other threads, and halt stops the loop by closing the socket.
 */
package com.qualerix.simplesip.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reads a TcpSocket on its own thread and hands the data to a listener. */
public class TcpConnection extends Thread {
    private final TcpSocket socket;
    private final TcpConnectionListener listener;
    private volatile boolean stop;

    public TcpConnection(TcpSocket socket, TcpConnectionListener listener) {
        super("TcpConnection");
        this.socket = socket;
        this.listener = listener;
        setDaemon(true);
        // Started last, after the final fields are set, so the reader thread sees them.
        start();
    }

    public TcpSocket getSocket() {
        return socket;
    }

    /**
     * Synchronized so writes from several threads do not interleave.
     */
    public synchronized void send(byte[] data) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(data);
        out.flush();
    }

    public void halt() {
        // Set before closing so the read exception that the close causes is not reported as an
        // error.
        stop = true;
        socket.close();
    }

    @Override
    public void run() {
        Exception error = null;
        byte[] buffer = new byte[65535];
        try {
            InputStream in = socket.getInputStream();
            int len;
            while (!stop && (len = in.read(buffer)) >= 0) {
                // The next read refills the same buffer, so the listener must use or copy the
                // bytes before it returns.
                if (len > 0) listener.onReceivedData(this, buffer, len);
            }
        } catch (Exception e) {
            if (!stop) error = e;
        }
        socket.close();
        // error stays null when the peer closed the stream or halt was called.
        listener.onConnectionTerminated(this, error);
    }
}
