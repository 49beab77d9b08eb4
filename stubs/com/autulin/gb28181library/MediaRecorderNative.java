// Stand-in for the GB28181 capture and encoder module (com.autulin.gb28181library.MediaRecorderNative).
// Camera, encoder and RTP sender are a host device: this records the calls, reports prepared on the
// main thread after prepare(), and keeps the muxing state and UDP target.
package com.autulin.gb28181library;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class MediaRecorderNative extends MediaRecorderBase {
    private SurfaceHolder surfaceHolder;
    private int surfaceWidth;
    private int surfaceHeight;
    private String udpHost;
    private int udpPort;
    private boolean muxing;

    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public void prepare() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onPreparedListener != null) onPreparedListener.onPrepared();
        });
    }

    public void setSurfaceWH(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void setUdpOutPut(String host, int port, int type) {
        udpHost = host;
        udpPort = port;
    }

    public void startMux() {
        muxing = udpHost != null;
        if (!muxing && onErrorListener != null) onErrorListener.onVideoError(-1, 0);
    }

    public void endMux() {
        muxing = false;
    }

    public void release() {
        muxing = false;
        surfaceHolder = null;
    }
}
