/*
 * Plays one local video file whose path and title arrive as intent extras, showing a top bar and a
 * play/pause button that fade out after a period without interaction. startFromFile and
 * startFromPath build the launching intent. onCreate binds the views, reads the extras and
 * schedules playback on the AllVideoView. Player callbacks update playStatus, and the play button
 * and lifecycle methods read it to choose between resuming, restarting and pausing. All timers and
 * delayed starts run on one main-thread Handler, which onDestroy clears.
 */
package com.belvilor.platcommon.ui.module.videotape.player;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.ui.module.replay.baseReplayView.RePlayStatus;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.MediaFileUtils;
import com.belvilor.platcommon.wisdom.R;

import com.belvilor.platcommon.utils.Logger2;

import java.io.File;

public class VideoLocalPlayActivity extends BaseActivity {

    public static final String EXTRA_VIDEO = "video";

    public static final String EXTRA_TITLE = "title";

    private static final int CONTROL_HIDE_DELAY_MS = 3000;

    private static final int PROGRESS_INTERVAL_MS = 1000;

    private View backButton;

    private TextView titleView;

    private ViewGroup topBar;

    private ImageView controlButton;

    private AllVideoView videoView;

    private FrameLayout playView;

    private Handler handler;

    /**
     * Runs 3000 ms after the last playback action. Every place that schedules it removes the
     * earlier instance first, so at most one hide is pending at a time.
     */
    private Runnable hideControlsTask = () -> {
        if (this.controlsVisible) {
            hideControls();
        }
    };

    /**
     * Starts true because the layout shows the bar and button. hideControls and showControls
     * return early when this already matches, so repeated calls do not re-animate.
     */
    private boolean controlsVisible = true;

    /**
     * Written only by the player state listener. It stays NONE until the first callback, and until
     * then the play button does nothing.
     */
    private RePlayStatus playStatus = RePlayStatus.NONE;

    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_activity_new);
        setTitleResId(R.string.module_record_play_title);

        // Main-looper handler, so the auto-hide task and the delayed playback start both run on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper());
        bindViews();
        // readIntentData ends by calling startPlayback, which touches the views and posts to the
        // handler, so both must already be set up here.
        readIntentData();

        if (!TextUtils.equals("gdyd", "wisdom")) {
            addTextOperButton(R.string.common_text_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the path from EXTRA_VIDEO, read again from the intent rather than
                    // taken from videoPath.
                    MediaFileUtils.shareVideo(VideoLocalPlayActivity.this, getIntent().getStringExtra(EXTRA_VIDEO), null);
                }
            }, false);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback();
        handler.removeCallbacks(hideControlsTask);
        // Clearing every callback also drops a pending delayed localPlay from startPlayback, so
        // playback cannot begin after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the stopped state restarts the file from the beginning rather than
        // resuming from the paused position.
        stopPlayback();
        startPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayback();
    }

    private void readIntentData() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // If EXTRA_VIDEO is missing or empty, startPlayback returns at once and nothing plays, but
        // the screen stays open.
        startPlayback();
    }

    private void bindViews() {
        topBar = (ViewGroup) findViewById(R.id.ll_player_view_top);
        backButton = findViewById(R.id.iv_player_view_left);
        titleView = (TextView) findViewById(R.id.tv_player_view_title);
        videoView = (AllVideoView) findViewById(R.id.view_play_content);

        videoView.setBussinessId(7891);

        controlButton = (ImageView) findViewById(R.id.iv_player_view_control);
        playView = (FrameLayout) findViewById(R.id.pv_video_play_view);

        // setButtonMargin only calls finish, so this button closes the screen.
        backButton.setOnClickListener(v -> setButtonMargin(v));
        controlButton.setOnClickListener(v -> onPlayButtonClicked(v));
        playView.setOnClickListener(v -> onVideoAreaClicked(v));

        setPlayerStateListener();
    }

    private void setButtonMargin(View v) {
        finish();
    }

    /**
     * Hiding uses no timer. Showing re-arms the 3000 ms auto-hide, so controls brought back by a
     * tap disappear again on their own.
     */
    private void onVideoAreaClicked(View v) {
        if (controlsVisible) {
            handler.post(this::hideControls);
        } else {
            handler.post(this::showControls);
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, CONTROL_HIDE_DELAY_MS);
        }
    }

    private void onPlayButtonClicked(View v) {
        if (!CollectionUtil.isClickable()) {
            return;
        }

        // The button becomes VISIBLE only at the end of the fade-in, so taps made while it is
        // hidden or fading are ignored.
        if (View.VISIBLE != controlButton.getVisibility()) {
            return;
        }
        // When not playing, PAUSE resumes at the current position, while STOPPED, END or ERROR
        // start the file again. NONE, before any player callback, does nothing.
        if (!isPlaying()) {
            if (playStatus == RePlayStatus.PAUSE) {
                // 恢复播放
                resumePlayback();
            } else if (playStatus != RePlayStatus.NONE) {
                // 开始播放
                startPlayback();
            }
        } else {
            // 暂停播放
            pausePlayback();
        }
    }

    public void hideControls() {
        if (!controlsVisible) {
            return;
        }
        controlsVisible = false;


        // Slides the bar up by its own height, moving it fully out of view. A bar not yet measured
        // has height 0 and does not move.
        ObjectAnimator.ofFloat(topBar, "translationY", 0, -topBar.getHeight()).start();

        // Animator with no target, used only to produce values. The listener applies each alpha to
        // the button and sets it INVISIBLE once the value reaches 0.
        ObjectAnimator animator = new ObjectAnimator();
        animator.setFloatValues(1.0f, 0.0f);
        animator.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            controlButton.setAlpha(alpha);
            if (alpha == 0 && controlButton.getVisibility() == View.VISIBLE) {
                controlButton.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    public boolean isPlaying() {
        return playStatus == RePlayStatus.PLAYING;
    }

    public void pausePlayback() {
        if (isPlaying()) {
            // Calls the player only when the listener last reported PLAYING. The icon and hide
            // timer update either way.
            videoView.pause(false);
        }

        controlButton.setImageResource(R.drawable.video_play_start_ic);

        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, CONTROL_HIDE_DELAY_MS);
    }

    public void startPlayback() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        // The stop-then-localPlay runs 500 ms later, while the pause icon and hide timer change at
        // once. playStatus changes only when the player reports back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.stop();
                videoView.localPlay(videoPath);
            }
        }, 500);

        controlButton.setImageResource(R.drawable.video_play_pause_ic);

        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, CONTROL_HIDE_DELAY_MS);
    }

    public void resumePlayback() {
        // Resumes only from PAUSE. In any other status it just re-arms the hide timer, so onResume
        // on first launch leaves the pending start from startPlayback alone.
        if (null != videoView && playStatus == RePlayStatus.PAUSE) {
            videoView.resume(false);
            controlButton.setImageResource(R.drawable.video_play_pause_ic);

        }

        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, CONTROL_HIDE_DELAY_MS);
    }

    public void showControls() {
        if (controlsVisible) {
            return;
        }
        controlsVisible = true;

        ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getHeight(), 0).start();
        ObjectAnimator animator = new ObjectAnimator();
        animator.setFloatValues(0.0f, 1.0f);
        animator.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            // Visibility is restored only at alpha 1, the end of the fade-in, and
            // onPlayButtonClicked checks exactly that before acting.
            if (alpha == 1 && controlButton.getVisibility() == View.INVISIBLE) {
                controlButton.setVisibility(View.VISIBLE);
            }
            controlButton.setAlpha(alpha);
        });
        animator.start();
    }

    public void stopPlayback() {
        if (null != videoView) {
            videoView.stop();
        }

        // Besides stopping the view, this resets the icon to play and brings the controls back, so
        // the user can start again.
        controlButton.setImageResource(R.drawable.video_play_start_ic);
        showControls();
    }

    private void setPlayerStateListener() {
        // Maps player codes onto playStatus, and any code not listed leaves it unchanged. The
        // error and end codes also call stopPlayback, which shows the controls with the play icon.
        videoView.setOnPlayerstateListener((code, msg) -> {
            Logger2.log("dev", "onChagnState = code = " + code + "---------msg=" + msg);
            switch (code) {
                case 20002:
                    playStatus = RePlayStatus.PLAYING;
                    break;
                case 20007:
                    playStatus = RePlayStatus.STOPPED;
                    break;
                case 20003:
                    playStatus = RePlayStatus.PAUSE;
                    break;
                case 20004:
                    playStatus = RePlayStatus.PLAYING;
                    break;
                case 20014:
                case 20009:
                case 20010:
                    playStatus = RePlayStatus.ERROR;
                    stopPlayback();
                    break;
                case 10015:
                case 20005:
                    playStatus = RePlayStatus.END;
                    stopPlayback();
                    break;

            }
        });
    }

    public static void startFromFile(Context context, File file) {
        // Launches only for a regular file, and the file name becomes the title.
        if (null != file && file.isFile()) {
            startFromPath(context, file.getPath(), file.getName());
        }
    }

    public static void startFromPath(Context context, String videoPath, String videoTitle) {
        // An empty path launches nothing. A null title is allowed, and readIntentData then leaves
        // the layout's title text in place.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        Intent intent = new Intent(context, VideoLocalPlayActivity.class);
        intent.putExtra(EXTRA_VIDEO, videoPath);
        intent.putExtra(EXTRA_TITLE, videoTitle);
        context.startActivity(intent);
    }
}
