// Stand-in for the GB28181 capture and encoder module (com.autulin.gb28181library): settings and
// listeners shared by its recorders.
package com.autulin.gb28181library;

public abstract class MediaRecorderBase {
    public static int QUEUE_MAX_SIZE = 10;
    public static int SMALL_VIDEO_HEIGHT = 480;
    public static int mSupportedPreviewWidth = 640;

    public interface OnErrorListener {
        void onVideoError(int what, int extra);

        void onAudioError(int what, String message);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    protected OnErrorListener onErrorListener;
    protected OnPreparedListener onPreparedListener;

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }
}
