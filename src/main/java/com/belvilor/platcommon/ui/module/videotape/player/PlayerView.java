/*
 * Video player control that inflates its layout, attaches a VideoPlayer to the VideoView and
 * updates the play button icon from player callbacks. The caller sets a source, then calls start;
 * pause and resume act only in the matching player state, and release stops and frees the player.
 * The back button reports to the listener, and a tap on the overlay toggles the controls only when
 * gestures are enabled.
 */
package com.belvilor.platcommon.ui.module.videotape.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvilor.app.media.MediaStatus;
import com.belvilor.app.media.PlayerCore;
import com.belvilor.app.media.VideoPlayer;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

/**
 * 视频播放控件：VideoView 播放网络或本地视频，顶部为返回按钮和标题，中间为播放/暂停按钮
 */
public class PlayerView extends StackLayout {

    public interface OnGoBackListener {
        void onGoBack(PlayerView playerView);
    }

    /**
     * One player per view, attached in the constructor and freed by release.
     */
    private final VideoPlayer player = new VideoPlayer();

    private View topBar;

    private TextView titleView;

    private ImageView controlButton;

    private OnGoBackListener goBackListener;

    private boolean gestureEnabled;

    private String videoSource;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view, so the findViewById calls below find the layout's children.
        View.inflate(context, R.layout.view_video_player, this);
        topBar = findViewById(R.id.ll_player_view_top);
        titleView = findViewById(R.id.tv_player_view_title);
        controlButton = findViewById(R.id.iv_player_view_control);
        VideoView videoView = findViewById(R.id.vv_player_view);

        player.attachView(videoView);
        // The callback is set before any start, so every state change updates the icon.
        player.setCallback(new PlayerCallback());

        findViewById(R.id.iv_player_view_left).setOnClickListener(v -> {
            if (goBackListener != null) {
                goBackListener.onGoBack(this);
            }
        });
        // The click only toggles the player; the icon changes later through the callbacks.
        controlButton.setOnClickListener(v -> player.togglePlayPause());
        // A tap on the video shows or hides the controls when gestures are enabled.
        findViewById(R.id.layout_player_view_overlay).setOnClickListener(v -> {
            if (gestureEnabled) {
                // The bar and the button take one shared new visibility, derived from the bar's
                // current state, so they stay in step.
                int visibility = topBar.getVisibility() == VISIBLE ? GONE : VISIBLE;
                topBar.setVisibility(visibility);
                controlButton.setVisibility(visibility);
            }
        });
    }

    public void setOnGoBackListener(OnGoBackListener listener) {
        this.goBackListener = listener;
    }

    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    /**
     * @param source 网络地址或本地文件路径，start 时开始加载
     */
    public void setVideoSource(String source) {
        this.videoSource = source;
    }

    public void start() {
        // Passes whatever setVideoSource last stored, or null if it was never called.
        player.setUrl(videoSource);
    }

    public void pause() {
        // pause does nothing unless the player is playing.
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        // resume restarts only from the PAUSE state; after a stop or an error, start is needed
        // instead.
        if (player.matchesStatus(MediaStatus.PAUSE)) {
            player.play();
        }
    }

    public void release() {
        // The player is stopped before its resources are released.
        player.stop();
        player.release();
    }

    private class PlayerCallback implements PlayerCore.PlayerCallback {
        /**
         * Tick and progress events are ignored; the view shows no progress.
         */
        @Override
        public void onTick() {
        }

        @Override
        public void onProgress(float percent) {
        }

        @Override
        public void onComplete() {
            controlButton.setImageResource(R.drawable.video_play_start_ic);
        }

        @Override
        public void onStart() {
            controlButton.setImageResource(R.drawable.video_play_pause_ic);
        }

        @Override
        public void onPause() {
            controlButton.setImageResource(R.drawable.video_play_start_ic);
        }

        @Override
        public void onStop() {
            controlButton.setImageResource(R.drawable.video_play_start_ic);
        }

        @Override
        public void onError(int what) {
            controlButton.setImageResource(R.drawable.video_play_start_ic);
            // Besides resetting the icon, an error shows a failure toast.
            ToastUtil.showToastResource(getContext(), R.string.module_video_failed);
        }
    }
}
