/*
 * Callbacks for a TcpConnection: received bytes with their length, and termination with the
 * causing exception.
 */
package com.qualerix.simplesip.net;

public interface TcpConnectionListener {
	
    public void onReceivedData(TcpConnection con, byte[] buffer, int len);
    public void onConnectionTerminated(TcpConnection con, Exception err);
}
