package com.belvilor.platcommon;

import com.belvilor.platcommon.module.config.AppPreferences;

/**
 * Runtime settings of the app: the platform server address and the play/PTZ settings of the
 * "Me" tab. Every value lives in {@link AppPreferences}; the server address defaults to
 * {@link BuildInfo#SERVER_HOST} and {@link BuildInfo#DEFAULT_APPID}.
 */
public final class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private static final String STREAM_TYPE_KEY = "stream_type";
    private static final String AUTO_STREAM_KEY = "auto_stream";
    private static final String PTZ_SPEED_KEY = "ptz_speed";
    private static final String PTZ_REVERSED_KEY = "ptz_reversed";
    private static final String RESOLUTION_KEY = "resolution";
    private static final String PLAY_MODE_KEY = "play_mode";
    private static final String BUFFER_FRAMES_KEY = "buffer_frames";

    /** Set per live session and cleared at logout. */
    private Object liveRequest;
    private String liveKey;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    private static AppPreferences prefs() {
        return AppPreferences.getInstance();
    }

    /** Host (IP or name) of the platform server. */
    public String getHost() {
        String host = prefs().getString(AppPreferences.SERVER_IP_KEY, BuildInfo.SERVER_HOST);
        return host == null || host.isEmpty() ? BuildInfo.SERVER_HOST : host;
    }

    public String getServerAddress() {
        return getHost();
    }

    public String getServerIp() {
        return getHost();
    }

    /** Port of the platform server as text; callers treat an empty port as 10002 (https). */
    public String getPort() {
        return prefs().getString(AppPreferences.SERVER_PORT_KEY, BuildInfo.DEFAULT_APPID);
    }

    public String getServerPort() {
        return getPort();
    }

    /** 1 = main stream, 2 = sub stream. */
    public int getStreamType() {
        return prefs().getInt(STREAM_TYPE_KEY, 1);
    }

    public void setStreamType(int streamType) {
        prefs().putInt(STREAM_TYPE_KEY, streamType);
    }

    public boolean isAutoStream() {
        return prefs().getBoolean(AUTO_STREAM_KEY, false);
    }

    public void setAutoStream(boolean auto) {
        prefs().putBoolean(AUTO_STREAM_KEY, auto);
    }

    /** The player's name for {@link #isAutoStream()}. */
    public boolean isAutoSwitchStream() {
        return isAutoStream();
    }

    /** PTZ speed 1-10. */
    public int getPtzSpeed() {
        return prefs().getInt(PTZ_SPEED_KEY, 5);
    }

    public void setPtzSpeed(int speed) {
        prefs().putInt(PTZ_SPEED_KEY, speed);
    }

    public int getSpeed() {
        return getPtzSpeed();
    }

    public void setSpeed(int speed) {
        setPtzSpeed(speed);
    }

    public boolean isPtzReversed() {
        return prefs().getBoolean(PTZ_REVERSED_KEY, false);
    }

    /** 480, 720 or 1080. */
    public int getResolution() {
        return prefs().getInt(RESOLUTION_KEY, 720);
    }

    public void setResolution(int resolution) {
        prefs().putInt(RESOLUTION_KEY, resolution);
    }

    /** 0 = real-time play, 1 = buffered play (uses {@link #getBufferFrames()}). */
    public int getPlayMode() {
        return prefs().getInt(PLAY_MODE_KEY, 0);
    }

    public void setPlayMode(int playMode) {
        prefs().putInt(PLAY_MODE_KEY, playMode);
    }

    /** Buffer size 200-10000. */
    public int getBufferFrames() {
        return prefs().getInt(BUFFER_FRAMES_KEY, 200);
    }

    public void setBufferFrames(int frames) {
        prefs().putInt(BUFFER_FRAMES_KEY, frames);
    }

    /** The live player's names for the play mode and buffer size set in the "Me" tab. */
    public int getBufferTime() {
        return getPlayMode();
    }

    public int getBufferSize() {
        return getBufferFrames();
    }

    /** The replay player's names for the same two settings. */
    public int getReplayProtocol() {
        return getPlayMode();
    }

    public int getReplaySpeed() {
        return getBufferFrames();
    }

    /** Camera type sent with record requests; this client asks for platform cameras (0). */
    public int getCameraType() {
        return 0;
    }

    public void setLiveRequest(Object liveRequest) {
        this.liveRequest = liveRequest;
    }

    public void setLiveKey(String liveKey) {
        this.liveKey = liveKey;
    }
}
