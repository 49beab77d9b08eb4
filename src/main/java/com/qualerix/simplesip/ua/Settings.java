package com.qualerix.simplesip.ua;

/** Preference keys and defaults of the SIP stack. */
public class Settings {
    /** Default-preferences key of this device's SIP port, written when the engine starts. */
    public static final String PREF_PORT = "port";
    /** The SIP port this device listens on (another free port when it is taken). */
    public static final String DEFAULT_PORT = "5060";
    /** The video port written in the SDP answer (the stream is sent, not received, here). */
    public static final int DEFAULT_VIDEO_PORT = 6000;
    /** Registration lifetime asked for, in seconds. */
    public static final int DEFAULT_EXPIRES = 3600;
    /** GB28181 keep-alive interval, in ms. */
    public static final long KEEPALIVE_INTERVAL = 60000;
    /** Wait before a failed or timed-out registration is tried again, in ms. */
    public static final long REGISTER_RETRY = 30000;
}
