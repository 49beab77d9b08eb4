/*
 * Finds devices on the local network with an SSDP search. search queues a SearchTask on a static
 * single-thread executor, so calls return at once and searches run one after another. Each task
 * broadcasts an M-SEARCH request and reads replies until a timeout or the reply limit. Each reply
 * is cut after its ProbeResponse end tag, parsed with DeviceParser, and reported once per ip.
 * Every callback is posted to the main looper.
 */
package com.belvilor.platcommon.zeroconfig.discovery;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.belvilor.platcommon.zeroconfig.utils.DeviceParser;

import com.belvilor.platcommon.utils.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceSearcher {


    /**
     * Shared by all searches, so a second search call waits until the running task ends.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so SearchCallback methods run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SearchCallback {
        void onSearchStarted();

        void onDeviceFound(DeviceInfo deviceInfo);

        void onSearchFinished();
    }

    // Cuts the reply right after the first closing ProbeResponse tag.
    private static String truncateResponse(String originalString) {
        // Null or empty input yields null. For "A</ProbeResponse>B", split gives ["A","B"] and the
        // result is "A</ProbeResponse>". For "A</ProbeResponse>", split drops the trailing empty
        // piece, so the length is 1 and the input comes back unchanged, already ending at the tag.
        if (TextUtils.isEmpty(originalString)) {
           return null;
        }
        String desiredEnd = "</ProbeResponse>";
        if (originalString.contains(desiredEnd)) {
            String[] split =  originalString.split(desiredEnd);
            Logger2.log("dispose", "split.length =" + split.length);
            if (split.length > 1) {
                Logger2.log("dispose", "split[0]=" + split[0]);
                return split[0] + desiredEnd;
            }
        }
        return originalString;
    }

    private static class SearchTask implements Runnable {

        SearchCallback callback;

        public SearchTask(SearchCallback callback) {
            this.callback = callback;
        }

        private DeviceInfo parseDevice(DatagramPacket packet, String message) {
            Log.d("zeroconf", "message=" + message);
            // Replies shorter than two bytes are rejected before any parsing.
            if (packet.getLength() < 2) {
                return null;
            }
            byte[] data = packet.getData();
            int length = data[packet.getOffset()];
            if (length >= 0 && length <= packet.getLength() - 1) {
                new String(data, packet.getOffset() + 1, length);
            }

            return DeviceParser.parse(message);
        }

        @Override
        public void run() {
            DatagramSocket socket = null;
            try {
                if (this.callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSearchStarted();
                        }
                    });

                }
                socket = new DatagramSocket();


                socket.setSoTimeout(SsdpConstants.SOCKET_TIMEOUT_MS);
                // Replies longer than 2048 bytes are cut to the buffer size; the same buffer and
                // packet are reused for every reply.
                byte[] buf = new byte[2048];

                DatagramPacket receivePacket = new DatagramPacket(buf, buf.length);
                String msg = new SearchRequest("urn:schemas-upnp-org:device:InternetGatewayDevice:1").toString();
                byte[] sendData = msg.getBytes();

                // The request goes to the limited broadcast address at the SSDP port, not to the
                // multicast group named in its Host header.
                DatagramPacket discoveryPacket =
                        new DatagramPacket(sendData, msg.length(), InetAddress.getByName("255.255.255.255"),
                                SsdpConstants.SSDP_PORT);
                // Keyed by ip, so a device that answers more than once is reported only for its
                // first reply in this search.
                Map<String, DeviceInfo> deviceMap = new HashMap<>();

                for (int i = 0; i < SsdpConstants.SEND_COUNT; i++) {
                    socket.send(discoveryPacket);
                    // Each round ends after 10 replies or after 1000 ms with no reply. Each
                    // receive can wait almost a second, so a slow trickle of replies can keep one
                    // round reading for about 10 seconds.
                    int count = SsdpConstants.RECEIVE_LIMIT;

                    while (count > 0) {
                        try {
                            socket.receive(receivePacket);
                            // Decodes only the getLength bytes of this reply. trim removes
                            // trailing zero bytes because it strips every character up to U+0020.
                            String message = new String(receivePacket.getData(), receivePacket.getOffset(),
                                    receivePacket.getLength()).trim();
                            DeviceInfo deviceInfo = parseDevice(receivePacket, truncateResponse(message));
                            if (deviceInfo != null && deviceMap.get(deviceInfo.getIp()) == null) {
                                deviceMap.put(deviceInfo.getIp(), deviceInfo);
                                if (this.callback != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onDeviceFound(deviceInfo);
                                        }
                                    });

                                }

                            }
                            // Every received reply counts toward the limit, including replies that
                            // fail to parse or repeat an ip.
                            count--;
                        } catch (SocketTimeoutException e) {
                            break;
                        }
                    }
                }
                socket.close();
            } catch (IOException e) {
                // An IOException, for example while opening the socket or sending, ends the
                // search; devices already reported stay reported.
                System.out.println("exception =" + e.toString());
            } finally {
                if (socket != null) {
                    // This close covers the exception path; closing a DatagramSocket that is
                    // already closed has no effect.
                    socket.close();
                }
                // onSearchFinished is posted however the search ends, an IOException included.
                if (this.callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSearchFinished();
                        }
                    });
                }
            }

        }

        private byte[] intToBytes(int value) {
            // Little-endian: the low byte goes first and the last two of the six slots stay zero.
            // For example, 0x01020304 gives {04, 03, 02, 01, 00, 00}.
            byte[] src = new byte[6];
            src[0] = (byte) (value & 0xFF);
            src[1] = (byte) ((value >> 8) & 0xFF);
            src[2] = (byte) ((value >> 16) & 0xFF);
            src[3] = (byte) ((value >> 24) & 0xFF);

            return src;
        }
    }


    public static void search(SearchCallback callback) {
        executor.execute(new SearchTask(callback));
    }
}
