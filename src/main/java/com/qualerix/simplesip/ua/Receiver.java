package com.qualerix.simplesip.ua;

import android.content.Context;

/** Holds the one SIP engine of the app and what the app tells it. */
public class Receiver {
    /** Gives the local UDP port on which voice broadcast RTP is received. */
    public interface VoiceLocalIpListener {
        int getVoicePort();
    }

    public static Context mContext;
    public static int remote_video_port;
    public static int remote_audio_port;

    private static SipParam sipParam;
    private static AudioPortReturnListener audioListener;
    private static VoiceLocalIpListener voiceLocalIpListener;
    private static SipdroidEngine mSipdroidEngine;

    /** (Re)starts the engine with this account; it registers at once. */
    public static synchronized void initSip(Context context, SipParam param, AudioPortReturnListener listener) {
        finishSip();
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sipParam = param;
        audioListener = listener;
        engine(context);
    }

    /** The running engine, started from the last initSip parameters if needed; null before initSip. */
    public static synchronized SipdroidEngine engine(Context context) {
        if (mContext == null && context != null) mContext = context.getApplicationContext();
        if (mSipdroidEngine == null && sipParam != null) {
            mSipdroidEngine = new SipdroidEngine(new UserAgentProfile(sipParam), audioListener);
            mSipdroidEngine.start();
        }
        return mSipdroidEngine;
    }

    public static void setVoiceLocalIpListener(VoiceLocalIpListener listener) {
        voiceLocalIpListener = listener;
    }

    static int getVoicePort() {
        VoiceLocalIpListener l = voiceLocalIpListener;
        return l != null ? l.getVoicePort() : 0;
    }

    /** Unregisters and stops the engine; engine() returns null until the next initSip. */
    public static synchronized void finishSip() {
        sipParam = null;
        if (mSipdroidEngine != null) {
            mSipdroidEngine.halt();
            mSipdroidEngine = null;
        }
    }
}
