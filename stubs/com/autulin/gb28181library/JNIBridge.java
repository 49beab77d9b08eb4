// Stand-in for the GB28181 module's native bridge (com.autulin.gb28181library.JNIBridge). Voice
// reception is a host device: this records the server and keeps a free local UDP port for it.
package com.autulin.gb28181library;

import java.io.IOException;
import java.net.DatagramSocket;

public class JNIBridge {
    private static int localPort;
    private static String serverIp;

    public static synchronized int getport() {
        if (localPort == 0) {
            try (DatagramSocket socket = new DatagramSocket(0)) {
                localPort = socket.getLocalPort();
            } catch (IOException e) {
                localPort = 0;
            }
        }
        return localPort;
    }

    public static synchronized void voiceReceptionStart(String serverIp, String localIp, int port) {
        JNIBridge.serverIp = serverIp;
    }

    public static synchronized void voiceReceptionStop() {
        serverIp = null;
    }

    /** For tests: the voice server that reception runs for; null when stopped. */
    public static synchronized String receptionServer() {
        return serverIp;
    }
}
