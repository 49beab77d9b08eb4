/*
 * Callbacks for a TcpServer: each incoming TcpSocket, and the server's termination with its
 * reason.
 */
package com.qualerix.simplesip.net;

public interface TcpServerListener {
     public void onIncomingConnection(TcpServer server, TcpSocket tcpSocket);
     public void onServerTerminated(TcpServer server, Exception reason);
}
