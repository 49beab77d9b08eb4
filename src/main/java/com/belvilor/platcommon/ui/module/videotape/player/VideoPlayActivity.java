/*
 * Plays a video through a PlayerView. The static launchers put the path and title into the intent,
 * and onCreate hands both to the view and starts it. Lifecycle callbacks forward pause, resume and
 * release to the same view, and a go-back request from the player is handled as a normal back
 * press.
 */
package com.belvilor.platcommon.ui.module.videotape.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.utils.MediaFileUtils;
import com.belvilor.platcommon.wisdom.R;

import java.io.File;

/**
 * 视频播放界面
 */
public final class VideoPlayActivity extends BaseActivity implements PlayerView.OnGoBackListener {

    public static final String EXTRA_VIDEO = "video";

    public static final String EXTRA_TITLE = "title";

    private PlayerView playerView;

    public static void startFromFile(Context context, File file) {
        if (null != file && file.isFile()) {
            startFromPath(context, file.getPath(), file.getName());
        }
    }

    /**
     * An empty path opens nothing, and the title may be null.
     */
    public static void startFromPath(Context context, String videoPath, String videoTitle) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(EXTRA_VIDEO, videoPath);
        intent.putExtra(EXTRA_TITLE, videoTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_activity);
        setTitleResId(R.string.module_record_play_title);

        bindViews();
        initPlayer();
        addTextOperButton(R.string.common_text_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaFileUtils.shareVideo(VideoPlayActivity.this, getIntent().getStringExtra(EXTRA_VIDEO), null);
            }
        }, false);
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity's own teardown runs.
        playerView.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The view is paused before the superclass call and resumed before super.onResume, the
        // opposite order from VideoLocalPlayActivity.
        playerView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        playerView.resume();
        super.onResume();
    }

    /**
     * Called by the PlayerView, which bindViews registers this activity with, when it asks to go
     * back.
     */
    @Override
    public void onGoBack(PlayerView playerView) {
        onBackPressed();
    }

    protected void bindViews() {
        playerView = (PlayerView) findViewById(R.id.pv_video_play_view);
        playerView.setOnGoBackListener(this);
        playerView.setGestureEnabled(true);
    }

    /**
     * Needs bindViews to run first, because playerView is assigned there. The title and source are
     * set before start, so playback opens the file from EXTRA_VIDEO.
     */
    protected void initPlayer() {
        playerView.setVideoTitle(getIntent().getStringExtra(EXTRA_TITLE));
        playerView.setVideoSource(getIntent().getStringExtra(EXTRA_VIDEO));
        playerView.start();
    }

}
