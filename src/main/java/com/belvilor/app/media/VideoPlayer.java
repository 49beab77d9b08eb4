/*
 * Drives an Android VideoView as the concrete player. attachView installs a listener that forwards
 * the VideoView's completion, prepared and error events to HandlerPlayer. doLoad sets the URI and
 * starts playback, while doPlay, doPause and doStop act on the VideoView and post the matching
 * handler message, so status changes happen on the main looper. With no VideoView attached,
 * loading, playing, pausing, stopping and seeking do nothing. Positions are exposed in seconds,
 * converted from the VideoView's milliseconds.
 */
package com.belvilor.app.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.belvilor.platcommon.utils.Logger2;

public class VideoPlayer extends HandlerPlayer {

    private VideoView videoView;

    @Override
    public void attachView(View v) {
        super.attachView(v);
        // A View that is not a VideoView is still stored by the superclass for keep-screen-on, but
        // videoView stays unset.
        if (null != v && v instanceof VideoView) {
            videoView = (VideoView) v;
            PlayerListener listener = new PlayerListener();
            videoView.setOnCompletionListener(listener);
            videoView.setOnPreparedListener(listener);
            videoView.setOnErrorListener(listener);
        }
    }

    @Override
    protected void doLoad() {
        if (null != videoView) {
            videoView.setVideoURI(Uri.parse(getUrl()));
            // MSG_START is not sent here. It follows later, from onPlaybackPrepared, when the
            // status is still PREPARED.
            videoView.start();
        }
    }

    @Override
    public void doPlay() {
        if (null != videoView) {
            // Only PAUSE resumes in place. Any other status reloads from the URL, since
            // stopPlayback releases the underlying media.
            if (matchesStatus(MediaStatus.PAUSE)) {
                // 暂停
                videoView.start();
                handler.sendEmptyMessage(MSG_START);

            } else {
                status = MediaStatus.PREPARED;
                doLoad();
            }
        }
    }

    @Override
    protected void doPause() {
        if (null != videoView) {
            if (videoView.canPause()) {
                videoView.pause();
                handler.sendEmptyMessage(MSG_PAUSE);

            } else {
                // A stream that cannot pause is stopped fully, which goes through stop() and
                // doStop.
                stop();
            }
        }
    }

    @Override
    protected void doStop() {
        if (null != videoView) {
            videoView.stopPlayback();
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    @Override
    public void release() {
        super.release();
        if (null != videoView) {
            videoView.setOnErrorListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }
    }

    @Override
    public void seekTo(int timePoint) {
        Logger2.debug("timePoint:", Integer.toString(timePoint));
        if (videoView != null) {
            // A duration of zero or less means the media is not prepared, so the seek is ignored.
            if (videoView.getDuration() <= 0) {
                // 没准备完成
                return;
            }

            // timePoint: 秒
            int position = timePoint * 1000;
            // Negative seconds clamp to the start; for example, -3 becomes -3000 ms, then 0.
            if (position < 0) {
                position = 0;
            }

            // position: 毫秒
            videoView.seekTo(position);
        }
    }

    @Override
    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }
    @Override
    public PlaybackInfo getPlaybackInfo() {
        PlaybackInfo info = new PlaybackInfo();
        if (null != videoView) {
            // 单位为‘秒’
            info.position = videoView.getCurrentPosition() / 1000;
            info.duration = videoView.getDuration() / 1000;
        }

        info.url = getUrl();
        info.status = status;
        return info;
    }

    @Override
    public void setVolume(int volume) {
    }

    /**
     * A new instance is created on each attachView with a VideoView, and release() detaches it.
     */
    private class PlayerListener implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            onPlaybackComplete();
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            onError2(what, extra);
            // Returning false does not consume the error, so the VideoView applies its default
            // error handling after status is set to ERROR.
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            onPlaybackPrepared();
        }
    }
}
