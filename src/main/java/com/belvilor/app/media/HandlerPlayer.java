/*
 * Routes playback state changes through a Handler on the main looper, so status updates and
 * callback notifications run on the UI thread whichever thread posts them. MSG_START, MSG_PAUSE
 * and MSG_STOP set the status and notify the callback. MSG_START also starts a self-reposting
 * MSG_PROGRESS tick. Pause, stop, error and completion cancel that tick by removing queued
 * MSG_PROGRESS messages. Subclasses forward their player's completion, prepared and error events
 * to the three protected methods.
 */
package com.belvilor.app.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvilor.platcommon.utils.Logger2;

public abstract class HandlerPlayer extends PlayerCore {

    protected static final int MSG_START = 10;
    protected static final int MSG_PAUSE = 11;
    protected static final int MSG_STOP = 12;
    protected static final int MSG_PROGRESS = 13;

    /**
     * The handler field is referenced inside its own callback, which works because messages are
     * handled only after construction has finished.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_START: {
                    status = MediaStatus.PLAYING;
                    if (callback != null) {
                        callback.onStart();
                    }

                    // Starts the tick loop. Each MSG_PROGRESS reposts itself, so ticks continue
                    // until some path removes MSG_PROGRESS.
                    handler.sendEmptyMessage(MSG_PROGRESS);
                    break;
                }

                case MSG_PAUSE: {
                    status = MediaStatus.PAUSE;
                    if (callback != null) {
                        callback.onPause();
                    }

                    handler.removeMessages(MSG_PROGRESS);
                    break;
                }

                case MSG_STOP: {
                    status = MediaStatus.STOPPED;
                    if (callback != null) {
                        callback.onStop();
                    }

                    handler.removeMessages(MSG_PROGRESS);
                    break;
                }

                case MSG_PROGRESS: {
                    if (callback != null) {
                        callback.onTick();
                    }

                    // A 200 ms delay gives about five onTick calls per second while playing.
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS, 200);
                }
            }

            return true;
        }
    });

    /**
     * Both codes are logged, but only what reaches the callback.
     */
    protected void onError2(int what, int extra) {

        Logger2.debugFormat("what: %d | extra: %d", what, extra);
        status = MediaStatus.ERROR;
        if (callback != null) {
            callback.onError(what);
        }

        handler.removeMessages(MSG_PROGRESS);
    }

    protected void onPlaybackComplete() {
        Logger2.trace();
        // When the status is active, stop() only queues MSG_STOP, so onComplete below reaches the
        // callback before onStop does. Otherwise stop() calls onStop synchronously.
        stop();
        if (callback != null) {
            callback.onComplete();
        }

        handler.removeMessages(MSG_PROGRESS);
    }

    protected void onPlaybackPrepared() {
        Logger2.trace();
        // Only a PREPARED status triggers MSG_START. For any other status, such as PAUSE, the
        // callback gets a buffering progress of 0 instead.
        if (matchesStatus(MediaStatus.PREPARED)) {
            // 此时，准备完成，开始播放
            handler.sendEmptyMessage(MSG_START);

        } else {
            // 否则，缓冲进度=0
            if (callback != null) {
                callback.onProgress(0);
            }
        }
    }
}
