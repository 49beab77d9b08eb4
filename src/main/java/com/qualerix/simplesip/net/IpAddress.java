package com.qualerix.simplesip.net;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/** An IP address or host name, resolved when first needed. */
public class IpAddress {
    /** This device's address on the route towards the SIP server. */
    public static String localIpAddress = "127.0.0.1";

    private final String address;
    private InetAddress inetAddress;

    public IpAddress(String address) {
        this.address = address;
    }

    public IpAddress(InetAddress inetAddress) {
        this.address = inetAddress.getHostAddress();
        this.inetAddress = inetAddress;
    }

    public InetAddress getInetAddress() throws UnknownHostException {
        if (inetAddress == null) inetAddress = InetAddress.getByName(address);
        return inetAddress;
    }

    /** Finds the local address the system would use to reach remoteHost (no packet is sent). */
    public static String setLocalIpAddress(String remoteHost, int port) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.connect(new InetSocketAddress(InetAddress.getByName(remoteHost), port > 0 ? port : 5060));
            InetAddress local = socket.getLocalAddress();
            if (local != null && !local.isAnyLocalAddress()) localIpAddress = local.getHostAddress();
        } catch (Exception ignored) {
            // keep the previous value
        }
        return localIpAddress;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IpAddress && address.equals(((IpAddress) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return address;
    }
}
