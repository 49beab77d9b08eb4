/*
 * Keys a transport peer by protocol, host and port, and keeps the host and port for sending.
 */
package com.qualerix.simplesip.sip.provider;

/** A transport and remote address: "udp:host:port" or "tcp:host:port". */
public class ConnectionIdentifier extends Identifier {
    private final String host;
    private final int port;

    public ConnectionIdentifier(String protocol, String host, int port) {
        super(protocol.toLowerCase() + ":" + host + ":" + port);
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
