/*
 * Fixed values for the SSDP search: the target port, broadcasts per search, the socket read
 * timeout and the replies read per broadcast.
 */
package com.belvilor.platcommon.zeroconfig.discovery;

public class SsdpConstants {
    public static final int SSDP_PORT = 1900;
    public static final int SEARCH_PORT = 60001;
    public static final int UUID_LENGTH = 36;
    public static final int SEND_COUNT = 1;
    public static final int SOCKET_TIMEOUT_MS = 1000;
    public static final int RECEIVE_LIMIT = 10;
}
