/*
 * Wraps a java.net.Socket, either accepted by a server or opened here to an IpAddress and port,
 * and exposes its streams, its remote address and port, and a close that ignores errors.
 */
package com.qualerix.simplesip.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/** A connected TCP socket. */
public class TcpSocket {
    private final Socket socket;

    public TcpSocket(Socket socket) {
        this.socket = socket;
    }

    public TcpSocket(IpAddress address, int port) throws IOException {
        socket = new Socket();
        // The connect waits at most 10000 ms; a timeout or refusal reaches the caller as an
        // IOException.
        socket.connect(new InetSocketAddress(address.getInetAddress(), port), 10000);
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public IpAddress getAddress() {
        return new IpAddress(socket.getInetAddress());
    }

    public int getPort() {
        return socket.getPort();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
