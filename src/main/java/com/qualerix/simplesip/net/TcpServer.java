/*
 * Runs a daemon thread that accepts connections on a listening port and passes each one, wrapped
 * in a TcpSocket, to the listener. The constructor starts the thread itself, so callbacks can
 * arrive before the constructor returns. halt sets the flag and closes the socket, which unblocks
 * accept; run then reports termination with the error, or with null after halt.
 */
package com.qualerix.simplesip.net;

import java.io.IOException;
import java.net.ServerSocket;

/** Accepts TCP connections on a port on its own thread. */
public class TcpServer extends Thread {
    private final ServerSocket serverSocket;
    private final TcpServerListener listener;
    /**
     * Volatile so that a halt called from another thread is seen by the accept loop.
     */
    private volatile boolean stop;

    public TcpServer(int port, TcpServerListener listener) throws IOException {
        super("TcpServer");
        this.serverSocket = new ServerSocket(port);
        this.listener = listener;
        setDaemon(true);
        start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void halt() {
        stop = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        Exception error = null;
        try {
            while (!stop) listener.onIncomingConnection(this, new TcpSocket(serverSocket.accept()));
        } catch (IOException e) {
            // An accept failure caused by halt closing the socket is not reported as an error.
            if (!stop) error = e;
        }
        halt();
        listener.onServerTerminated(this, error);
    }
}
