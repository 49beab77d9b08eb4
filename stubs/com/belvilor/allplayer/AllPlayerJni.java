// Stand-in for the video player SDK's native side (com.belvilor.allplayer.AllPlayerJni). No
// decoding: it records the calls; a talk start is reported (20019, or 20018 for an empty URL) to
// the AllVideoView of that business id.
package com.belvilor.allplayer;

import android.content.Context;
import android.text.TextUtils;

public class AllPlayerJni {
    private static String cacheDir;
    private static String talkUrl;
    private static int talkBusinessId = -1;
    private static long audioBytesSent;

    public static void loadLibrariesOnce(Object libLoader, Context context) {
    }

    public static void init(String cachePath, int logLevel) {
        cacheDir = cachePath;
    }

    public static void startTalk(String url, int businessId) {
        boolean ok = !TextUtils.isEmpty(url);
        talkUrl = ok ? url : null;
        talkBusinessId = ok ? businessId : -1;
        AllVideoView.report(businessId, ok ? 20019 : 20018, ok ? url : "talk url is empty");
    }

    public static void stopTalk(int businessId) {
        if (businessId == talkBusinessId) {
            talkUrl = null;
            talkBusinessId = -1;
        }
    }

    public static void sendAudio(byte[] data, int length) {
        if (talkUrl != null) {
            audioBytesSent += length;
        }
    }
}
