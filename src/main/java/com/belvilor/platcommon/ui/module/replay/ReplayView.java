/*
 * Hosts a recorded-video playback screen that combines a player surface, a play/speed/voice
 * control bar, a record-operation panel and a 24-hour time ruler, and routes each part's listener
 * back into this view. A selected camera and a time range go to RecordTimelinePresenter, which
 * reports progress through numeric event codes. On success the presenter's playback address goes
 * to the player, whose position callbacks move the ruler cursor, while dragging the cursor seeks
 * the player in turn. The view owns all of these parts, moves the panel and ruler between its own
 * containers (portrait) and the control bar (landscape), and drives its own LifecycleRegistry from
 * attach, detach and window-visibility changes. Most methods first check that the part they touch
 * is non-null, because release() and detach set those fields to null.
 */
package com.belvilor.platcommon.ui.module.replay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.belvilor.basemodule.base.view.MessageView;
import com.belvilor.basemodule.base.view.ToastHelper;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.ui.module.replay.baseReplayView.ReplayBaseView;
import com.belvilor.platcommon.ui.module.replay.control.BaseControlView;
import com.belvilor.platcommon.ui.module.replay.record.RecordControlView;
import com.belvilor.platcommon.ui.module.replay.time.RecordTimelinePresenter;
import com.belvilor.platcommon.ui.module.replay.time.TimeCursor;
import com.belvilor.platcommon.ui.module.replay.time.TimeRulerBar;
import com.belvilor.platcommon.utils.DateUtil;
import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.view.control.AutoHideController;
import com.belvilor.platcommon.wisdom.R;

import java.util.Calendar;

import com.qualerix.simplesip.tools.Logger;

/**
 * 类描述：回放视频播放视图
 */

public class ReplayView extends FrameLayout implements MessageView, LifecycleOwner {

    private static final String TAG = ReplayView.class.getSimpleName();

    /**
     * Set only by the 1007 playback event; each speed path compares it to 5 and, when the speed
     * text reads -1, sends 252 to controlVcr in place of -1.
     */
    private int playType;

    /**
     * Portrait hosts for the time ruler and the record panel; switchToLandscape empties both and
     * moves the two views into the control bar.
     */
    private FrameLayout timeBarContainer;
    private FrameLayout controlContainer;

    private ReplayBaseView baseView;
    private TimeRulerBar timeRulerBar;
    /**
     * Record panel whose uiType decides isVideoUiMode: playUrl sets it to 1 and resetPlayback sets
     * it back to 0.
     */
    private RecordControlView otherControlView;
    private RecordTimelinePresenter timeController;
    private BaseControlView controlView;

    /**
     * Offset delivered with the 1003 event; onPlayStart hands it to controlVcr once playback
     * begins, unless it is 0 and the speed is 1.0.
     */
    private long interval;
    private Context context;
    private Activity activity;
    private AutoHideController autoHideHelper;
    /**
     * Last requested range, kept so onRecordLocationClick can request the same range again without
     * new input.
     */
    private long startTime;
    private long endTime;
    /**
     * Given to the presenter when it is built and on each setAlarmTime call; keeping it here lets
     * a presenter rebuilt after re-attach start with the latest value.
     */
    private long alarmTime = 0;
    /**
     * Set at each 1003 event to 1 for a positive interval and to -1 otherwise. While it is between
     * 1 and 4, onSpeedChanged only increments it, so with a positive interval the first four
     * position updates go 1→2→3→4→5 and are dropped, and the fifth moves the cursor. With -1, or
     * the initial 0, no update is dropped.
     */
    private int seekCount;
    /**
     * Null until setCameraDev; startPlayback, onDateChanged and onRecordLocationClick show a
     * "select camera" toast and stop while it is null.
     */
    private PayloadBean cameraDev;

    /**
     * Makes this view a LifecycleOwner whose state follows attach, detach and window visibility;
     * the view itself is passed to the presenter.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Host notifications; onPlayFinished fires only when forward playback ends and no adjacent
     * record can be stepped to.
     */
    public interface ReplayCallBack {

        void onPlayRequest();

        void onClose();

        void onFullScreenClick();

        void onPlayFinished();

        void onExtraClick();
    }

    private ReplayCallBack replayCallBack;

    public ReplayView(@NonNull Context context) {
        this(context, null);
    }

    public ReplayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order of these steps matters: the layout must be inflated before the lookups, the
     * containers must be found before the panel and ruler are added to them, and initTimeRuler
     * must run before initTimeController because the presenter is built around timeRulerBar.
     */
    public ReplayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        View.inflate(context, R.layout.replay_view, this);
        baseView = (ReplayBaseView) findViewById(R.id.replay_base_view);
        baseView.setVideoPlayListener(new BaseViewListener());
        timeBarContainer = (FrameLayout) findViewById(R.id.rl_time_bar);
        controlContainer = (FrameLayout) findViewById(R.id.rl_control_view);
        initControlView();
        initOtherControlView();
        initTimeRuler();
        initTimeController();
    }

    private void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Always turns the player's voice off and then mirrors the player's flag onto the icon, so a
     * camera or date change always starts muted.
     */
    private void refreshVoiceState() {
        if (checkBaseViewInit() && checkControlViewInit()) {
            baseView.setVoiceIsOpen(false);
            controlView.setVoiceIcon(baseView.isVoiceOpen());
        }
    }

    /**
     * Shared by speed up and down: the control bar has already changed its speed text, so this
     * parses that text and sends it to the player with -1.0 as the offset. A cursor seek, by
     * contrast, passes a real offset in seconds.
     */
    private void applySpeed() {
        if (!checkBaseViewInit()) {
            return;
        }

        if (baseView.isPaused()) {
            controlView.setIsPlayIcon(true);
        }
        String speed = controlView.getSpeedSize();
        Double speedSize = Double.valueOf(speed);

        // 类型为5且速度为-1时，使用倍速252
        if (playType == 5 && speedSize == -1) {
            speedSize = 252.0;
        }

        baseView.controlVcr(-1.0, speedSize);
    }

    /////////////////////////////////////私有初始化方法 start////////////////////////////////////////
    private boolean checkControlViewInit() {
        // Each check* helper returns whether its field is non-null and logs with TAG when it is
        // not; callers use them as early-return guards because release() and detach null these
        // fields.
        if (controlView != null) {
            return true;
        }

        Logger.print(new String[]{TAG, "checkOtherControlViewInit: baseReplayControlView is Empty"});
        return false;
    }

    private boolean checkOtherControlInit() {
        if (otherControlView != null) {
            return true;
        }

        Logger.print(new String[]{TAG, "checkOtherControlViewInit: otherControlView is Empty"});
        return false;
    }

    private boolean checkBaseViewInit() {
        if (baseView != null) {
            return true;
        }

        Logger.print(new String[]{TAG, "checkTimeControlInit: timeControl is Empty"});
        return false;
    }

    private boolean checkTimeControlInit() {
        if (timeController != null) {
            return true;
        }

        Logger.print(new String[]{TAG, "checkTimeControlInit: timeControl is Empty"});
        return false;
    }

    /**
     * 初始化显示播放控制条控件
     */
    private void initControlView() {
        // autoHideHelper must exist before bindHideViews registers the bar's top and bottom
        // layouts with it.
        autoHideHelper = new AutoHideController();
        controlView = new BaseControlView(context);
        controlView.setControlViewClick(new ControlListener());

        if (checkBaseViewInit()) {
            baseView.setControlView(controlView);
        }
        bindHideViews(controlView);

        // Each finger-down on the bar toggles the auto-hidden layouts; returning false leaves the
        // touch for the bar's own handling.
        controlView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        autoHideHelper.toggle();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 初始化显示影像操作控件
     */
    private void initOtherControlView() {
        otherControlView = new RecordControlView(context);
        otherControlView.setOnOtherControlViewClick(new OtherControlListener());

        // Emptied first so the container holds only the panel, even if this runs again.
        controlContainer.removeAllViews();
        controlContainer.addView(otherControlView);
    }

    /**
     * 初始化时间尺
     */
    private void initTimeRuler() {
        timeRulerBar = new TimeRulerBar(context);
        // The ruler is fixed at the dp_70 dimension in height and spans the container's width.
        LayoutParams layoutparams =
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) getContext().getResources().getDimension(R.dimen.dp_70));
        timeRulerBar.setLayoutParams(layoutparams);
        timeRulerBar.setBackgroundColor(
                context.getResources().getColor(R.color.color_c0ffffff));
        timeRulerBar.setMode("unit 1 minute");
        long nowTime = System.currentTimeMillis();
        // 显示最近24小时
        timeRulerBar.setTimeRange(nowTime - 86400000L, nowTime);
        timeRulerBar.setOnCursorListener(new CursorListener());

        timeBarContainer.removeAllViews();
        timeBarContainer.addView(timeRulerBar);
    }

    /**
     * 初始化时间轴控制器以及录像操作回调
     */
    private void initTimeController() {
        // Uses whatever alarmTime holds at this moment; setAlarmTime forwards later changes to the
        // live presenter.
        timeController = new RecordTimelinePresenter(timeRulerBar, getContext(), alarmTime, this);
        timeController.setListener(new PlaybackListener());
    }

    /**
     * Called when the player ends or when a 1001 event reports zero records. The sign of the speed
     * text sets the direction: "-2" steps left, "2" steps right. When stepRecord finds nothing to
     * step to, tips are hidden, and only forward playback reports onPlayFinished, so reaching the
     * start while rewinding is not reported.
     */
    private void onPlayStopped() {

        if (!checkOtherControlInit()) {
            return;
        }

        if (!checkTimeControlInit()) {
            return;
        }

        if (!checkControlViewInit()) {
            return;
        }

        String speed = controlView.getSpeedSize();
        boolean toLeft = speed.contains("-");

        boolean canStep = timeController.stepRecord(toLeft);
        if (!canStep) {
            // 独立引擎停止播放时会回调该函数
            if (checkBaseViewInit()) {
                baseView.setTipsIsShow(false);
            }

            if (!speed.contains("-") && replayCallBack != null) {
                replayCallBack.onPlayFinished();
            }
        }
    }

    private void refreshOtherControl() {
        if (otherControlView != null) {
            otherControlView.refresh();
        }
    }

    private void refreshControlView() {
        if (controlView != null) {
            controlView.refresh();
        }
    }

    /**
     * 释放独立播放引擎资源及UI资源
     */
    public void release() {
        if (checkBaseViewInit()) {
            baseView.release();
            baseView = null;
        }

        if (checkOtherControlInit()) {
            otherControlView.release();
            otherControlView = null;
        }

        if (checkControlViewInit()) {
            controlView.clearControlListener();
            controlView = null;
        }

        if (timeController != null) {
            timeController.cancelRequests();
            timeController.clearRanges();
            timeController = null;
        }

        if (replayCallBack != null) {
            replayCallBack = null;
        }

        if (activity != null) {
            activity = null;
        }
    }

    /**
     * Acts only in the matching player state, so pausing a stopped player, or resuming one that is
     * playing, does nothing.
     */
    public void pause() {
        if (checkBaseViewInit()) {
            if (baseView.isPlaying()) {
                baseView.pausePlay();
            }
        }
    }

    public void resume() {
        if (checkBaseViewInit()) {
            if (baseView.isPaused()) {
                baseView.resumePlay();
            }
        }
    }

    /////////////////////////////////////私有初始化方法 end//////////////////////////////////////////

    /////////////////////////////////////公开方法 start//////////////////////////////////////////
    public void stopRecording() {
        // The toast appears only when the player is gone; if the player simply is not recording,
        // nothing happens.
        if (checkBaseViewInit()) {
            if (baseView.isRecording()) {
                baseView.stopRecord();
            }
        }
        else {
            showTextRes(R.string.module_stop_record_failed_cannot_save);
        }
    }

    /**
     * Puts the panel back to uiType 0, so isVideoUiMode returns false, then ends recording before
     * stopping playback and clears the presenter's ranges.
     */
    public void resetPlayback() {
        if (checkOtherControlInit()) {
            otherControlView.setUiType(0);
        }

        baseView.setTipsIsShow(false);
        stopRecording();
        stopPlayback();

        if (timeController != null) {
            timeController.clearRanges();
        }
    }

    public void stopPlayback() {
        if (checkBaseViewInit()) {
            baseView.stopPlay();
        }
    }

    public void setOnReplayCallBack(ReplayCallBack replayCallBack) {
        this.replayCallBack = replayCallBack;
    }

    /**
     * 转为竖屏显示
     */
    public void switchToPortrait() {

        if (autoHideHelper != null) {
            autoHideHelper.show();
        }

        if (checkBaseViewInit()) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) baseView.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = ScreenUtils.dpToPx(223f);
            baseView.setLayoutParams(layoutParams);
        }

        if (checkControlViewInit()) {
            otherControlView.setIsLand(false);
            controlView.setIsLandFullscreen(false);
            controlView.removeControlView(0);
            controlView.removeControlView(0);
        }

        if (controlContainer != null) {
            // When a navigation bar is shown, the panel gets a bottom margin of its height so the
            // bar does not cover it.
            if (ScreenUtils.getNavigationBarHeightIfShown(getContext()) != 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) otherControlView.getLayoutParams();
                layoutParams.bottomMargin = ScreenUtils.getNavigationBarHeightIfShown(getContext());
                otherControlView.setLayoutParams(layoutParams);
            }
            controlContainer.removeAllViews();
            controlContainer.addView(otherControlView);
        }

        if (timeBarContainer != null) {
            timeBarContainer.removeAllViews();
            timeBarContainer.addView(timeRulerBar);
        }

    }

    /**
     * The bar's top layout and bottom hide layout are shown and hidden together by autoHideHelper.
     */
    private void bindHideViews(View controlView) {
        View topLayout = controlView.findViewById(R.id.layout_top);
        View hideBottom = controlView.findViewById(R.id.ll_hide_bottom);
        autoHideHelper.bindViews(topLayout, hideBottom, null, null);
    }

    /**
     * 转为横屏显示
     */
    public void switchToLandscape() {

        if (autoHideHelper != null) {
            autoHideHelper.show();
        }

        if (controlContainer != null) {
            controlContainer.removeAllViews();
        }

        if (timeBarContainer != null) {
            timeBarContainer.removeAllViews();
        }

        if (checkBaseViewInit()) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) baseView.getLayoutParams();
            int screenWidth = ScreenUtils.getScreenWidth();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = screenWidth;
            baseView.setLayoutParams(layoutParams);

        }

        if (checkControlViewInit() && checkOtherControlInit()) {
            otherControlView.setIsLand(true);
            controlView.setIsLandFullscreen(true);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) otherControlView.getLayoutParams();
            otherControlView.setLayoutParams(layoutParams);
            controlView.addControlView(otherControlView, 0);
            controlView.addControlView(timeRulerBar, 0);
        }
    }

    /**
     * 根据起始时间与终止时间播放录像
     */
    public void startPlayback(long startTime, long endTime) {

        if (cameraDev == null) {
            showTextRes(R.string.module_camera_select_first);
            return;
        }

        this.startTime = startTime;
        this.endTime = endTime;
        if (!checkTimeControlInit() || !checkOtherControlInit()) {
            return;
        }

        timeController.startPlayback(cameraDev.getDeviceId(), startTime, endTime,
                otherControlView.getPlatform());
    }

    /**
     * 是否处于录像播放界面
     */
    public boolean isVideoUiMode() {
        // False whenever the panel is gone, not only when it is showing uiType 0.
        return checkOtherControlInit() && otherControlView.getUiType() == 1;
    }

    /**
     * 切换到录像播放界面并设置时间范围
     */
    public void playUrl(String when, String binFilePath) {
        // Switches the panel to uiType 1 and passes both strings to it unchanged.
        if (!checkOtherControlInit()) {
            return;
        }

        otherControlView.setUiType(1);
        otherControlView.setRotationTimeRange(when, binFilePath);
    }

    /**
     * 设置当前的摄像机
     */
    public void setCameraDev(PayloadBean cameraDev) {
        // Recording is stopped before the bars refresh, so a recording never continues under the
        // newly selected camera; the voice is reset to off as well.
        this.cameraDev = cameraDev;

        stopRecording();
        refreshControlView();
        refreshOtherControl();
        refreshVoiceState();
    }

    /**
     * Kept here and also passed to the player, which is skipped if the player was already
     * released.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        if (baseView != null) {
            baseView.setActivity(activity);
        }
    }

    /**
     * GONE, not INVISIBLE, so hidden containers give their space to the player.
     */
    public void setViewIsShow(boolean value) {

        if (controlContainer != null) {
            controlContainer.setVisibility(value ? VISIBLE : GONE);
        }
        if (timeBarContainer != null) {
            timeBarContainer.setVisibility(value ? VISIBLE : GONE);
        }
    }

    @Override
    public void showMessage(Object message) {
        // All three MessageView methods show toasts through ToastHelper, using this view.
        ToastHelper.showToastObject(this, message);
    }

    @Override
    public void showText(CharSequence message) {
        ToastHelper.showToast(this, message);
    }

    @Override
    public void showTextRes(@StringRes int messageId) {
        ToastHelper.showToastRes(this, messageId);
    }

    public void setPackName(String name) {
        if (baseView != null) {
            baseView.setPackName(name);
        }
    }

    /**
     * Stored even while no presenter exists, so onAttachedToWindow can build one with this value.
     */
    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
        if (checkTimeControlInit()) {
            timeController.setPendingAlarmTime(alarmTime);
        }
    }

    /////////////////////////////////////公开方法 end////////////////////////////////////////////

    /////////////////////////回调解绑 start//////////////////////////////////
    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ON_CREATE is sent on every attach, and ON_DESTROY on every detach.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // A re-attached view gets a new controller in place of the one dropped on detach.
        if (timeController == null) {
            initTimeController();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // Until the view is attached again, calls guarded by checkTimeControlInit return early.
        if (timeController != null) {
            timeController.clearRanges();
            timeController = null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Visible sends ON_START then ON_RESUME; GONE or INVISIBLE sends ON_PAUSE then ON_STOP,
        // keeping the registry's states in order in both directions.
        super.onWindowVisibilityChanged(visibility);

        if (visibility == VISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        else if (visibility == GONE || visibility == INVISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    /////////////////////////回调解绑 end/////////////////////////////////

    /**
     * 控制条按钮操作监听器
     */
    private class ControlListener implements BaseControlView.ControlListener {

        /**
         * Voice can be toggled only while playing or paused; the stored flag, the audio output and
         * the icon are all flipped to the same new value.
         */
        @Override
        public void onMuteClick() {
            if (!checkBaseViewInit()) {
                return;
            }

            if (!baseView.isPlaying() && !baseView.isPaused()) {
                showTextRes(R.string.error_live_voice);
                return;
            }

            boolean boundVoice = baseView.isVoiceOpen();

            baseView.setVoiceIsOpen(!boundVoice);
            baseView.switchVoice(!boundVoice);
            controlView.setVoiceIcon(!boundVoice);
        }

        @Override
        public void onSpeedDownClick() {
            applySpeed();
        }

        @Override
        public void onFullscreenClick() {
            if (replayCallBack != null) {
                replayCallBack.onFullScreenClick();
            }
        }

        @Override
        public void onSpeedUpClick() {
            applySpeed();
        }

        /**
         * Playing pauses and paused resumes. In any other state the host is asked to start
         * playback. Recording is stopped in every case, including a plain pause.
         */
        @Override
        public void onPlayStopClick() {
            if (!checkBaseViewInit()) {
                return;
            }

            if (!checkControlViewInit()) {
                return;
            }

            if (baseView.isPlaying() || baseView.isPaused()) {
                if (baseView.isPlaying()) {
                    baseView.pausePlay();
                    controlView.setIsPlayIcon(false);
                }
                else if (baseView.isPaused()) {
                    baseView.resumePlay();
                    controlView.setIsPlayIcon(true);
                }
            }
            else {
                if (replayCallBack != null) {
                    replayCallBack.onPlayRequest();
                }
            }

            stopRecording();
        }
    }

    /**
     * 其它操作控件触发监听器
     */
    private class OtherControlListener implements RecordControlView.OtherControlListener {

        /**
         * In landscape the current activity is put back into full screen with its title bar
         * hidden, before the camera check.
         */
        @Override
        public void onDateChanged(int year, int month, int day) {

            ///切换显示区域逻辑start
            BaseActivity current = ActivityStack.getInstance().getCurrentActivity();
            if (!ScreenUtils.isPortrait(current)) {
                current.setFullScreenMode();
                current.setTitleBarHidden(true);
            }
            ///切换显示区域逻辑end
            if (cameraDev == null) {
                showTextRes(R.string.module_camera_select_first);
                return;
            }

            stopRecording();
            refreshControlView();
            refreshVoiceState();
            if (!checkOtherControlInit() || !checkOtherControlInit()) {
                return;
            }

            // The range runs from the picked date to day + 1, both converted by DateUtil into
            // epoch milliseconds, and both values are stored before playback is requested.
            startTime = DateUtil.setDateToMillis(Calendar.getInstance(), year, month, day);
            endTime = DateUtil.setDateToMillis(Calendar.getInstance(), year, month, day + 1);
            startPlayback(startTime, endTime);
        }

        @Override
        public void onRotationCloseClick() {
            // Recording is stopped before playback, and the host is told to close even when the
            // player is already gone.
            if (checkBaseViewInit()) {
                stopRecording();
                if (baseView.isPlaying()) {
                    baseView.stopPlay();
                }
            }

            if (replayCallBack != null) {
                replayCallBack.onClose();
            }
        }

        @Override
        public void onSnapClick() {
            // Without a selected camera the snapshot is still taken, but with empty id and name
            // strings; onVideoClick does the same for recordings.
            if (checkBaseViewInit()) {
                String cameraId = "";
                String cameraName = "";
                if (cameraDev != null) {
                    cameraId = cameraDev.getDeviceId();
                    cameraName = cameraDev.getDeviceName();
                }

                baseView.snap(cameraId, cameraName);
            }
        }

        /**
         * Requests the last stored range again, after stopping recording and resetting the bars
         * and voice the same way onDateChanged does.
         */
        @Override
        public void onRecordLocationClick() {
            if (!checkOtherControlInit() || !checkOtherControlInit()) {
                return;
            }

            if (cameraDev == null) {
                showTextRes(R.string.module_camera_select_first);
                return;
            }
            stopRecording();
            refreshControlView();
            refreshVoiceState();
            startPlayback(startTime, endTime);
        }

        @Override
        public void onRotationClick() {
            if (replayCallBack != null) {
                replayCallBack.onExtraClick();
            }
        }

        @Override
        public void onVideoClick() {
            if (checkBaseViewInit()) {
                String cameraId = "";
                String cameraName = "";
                if (cameraDev != null) {
                    cameraId = cameraDev.getDeviceId();
                    cameraName = cameraDev.getDeviceName();
                }

                baseView.startRecord(cameraId, cameraName);
            }
        }
    }

    /**
     * 时间轴操作监听器
     */
    private class CursorListener implements TimeCursor.OnCursorListener {

        /**
         * Dragging the cursor during playback ends any recording; playback itself continues until
         * a time is selected.
         */
        @Override
        public void onCursorSlideStart(long timeMillis) {
            Logger.print(new String[]{TAG, "playController.isMediaPlaying()=" + baseView.isPlaying()});
            if (checkBaseViewInit()) {
                if (baseView.isPlaying()) {
                    stopRecording();
                }
            }
        }

        @Override
        public void onCursorSlideEnd(long timeMillis, boolean isTouch) {
        }

        @Override
        public void onCursorSelected(long timeMillis) {

            if (cameraDev == null) {
                return;
            }

            if (!checkTimeControlInit() || !checkBaseViewInit()) {
                return;
            }

            long offset = timeController.seekTo(timeMillis) / 1000;
            if (offset > 0) {
                if (baseView.isPaused()) {
                    controlView.setIsPlayIcon(true);
                }
                // 更新分段起始点
                String speed = controlView.getSpeedSize();
                Double speedSize = Double.valueOf(speed);

                // 类型为5且速度为-1时，使用倍速252
                if (playType == 5 && speedSize == -1) {
                    speedSize = 252.0;
                }
                // 分段播放
                baseView.controlVcr(offset, speedSize);
            }
        }
    }

    /**
     * 录像播放监听器
     */
    private class PlaybackListener implements RecordTimelinePresenter.PlaybackListener {

        /**
         * Handles the presenter's numeric status codes; every case except 1007 updates the
         * player's progress indicator and tip text.
         */
        @Override
        public void onPlaybackEvent(int currentValue, String msg, int interval) {
            if (!checkBaseViewInit()) {
                return;
            }

            Logger.print(new String[]{TAG, "current = " + currentValue + "---msg=" + msg});
            switch (currentValue) {

                case 1003:
                    //定位回放地址成功
                    setInterval(interval);
                    // The sign of interval decides whether onSpeedChanged skips its first callbacks.
                    seekCount = interval > 0 ? 1 : -1;
                    // msg carries the playback address here; replayRecord also receives the
                    // playType recorded by an earlier 1007 event.
                    baseView.replayRecord(msg, playType);
                    baseView.setProgressIsShow(true);
                    baseView.setTipsIsShow(true);
                    baseView.setTips(context.getResources()
                            .getString(R.string.video_url_playe_start));
                    break;
                case 1004:
                    //定位回放地址出错
                    baseView.setProgressIsShow(false);
                    baseView.setTipsIsShow(true);
                    baseView.setTips(context.getResources()
                            .getString(R.string.video_url_obtained_error));
                    break;
                case 1005:
                    baseView.setProgressIsShow(true);
                    baseView.setTipsIsShow(true);
                    baseView.setTips(context.getResources()
                            .getString(R.string.video_list_obtained));

                    // A new record list is being fetched, so current playback stops and the old
                    // ranges are cleared.
                    if (baseView != null && baseView.isPlaying()) {
                        baseView.stopPlay();
                        timeController.clearRanges();
                    }
                    break;

                case 1006:
                    //开始定位回放地址
                    baseView.setProgressIsShow(true);
                    baseView.setTipsIsShow(true);
                    baseView.setTips(context.getResources()
                            .getString(R.string.video_url_playe_start));

                    break;
                case 1001:
                    // 录像数量为0时无播放地址
                    try {
                        // msg is parsed as a record count. With 0, playback stops and
                        // onPlayStopped may step to a neighbouring record or report the end before
                        // the empty-list tip and toast appear. A non-numeric msg stops playback
                        // and shows the same tip, but skips onPlayStopped and the toast.
                        int res = Integer.valueOf(msg).intValue();
                        if (res == 0) {
                            baseView.stopPlay();
                            baseView.setProgressIsShow(false);
                            onPlayStopped();
                            baseView.setTipsIsShow(true);
                            baseView.setTips(context.getResources()
                                    .getString(R.string.video_list_obtained_null));
                            showTextRes(R.string.video_list_obtained_null);
                        }
                        else {
                            baseView.setTips(context.getResources()
                                    .getString(R.string.video_url_obtained));
                        }
                    }
                    catch (NumberFormatException e) {
                        e.printStackTrace();
                        baseView.stopPlay();
                        baseView.setProgressIsShow(false);
                        baseView.setTipsIsShow(true);
                        baseView.setTips(context.getResources()
                                .getString(R.string.video_list_obtained_null));
                    }
                    break;
                case 1002:
                    // 获取录像列表失败
                    baseView.stopPlay();
                    baseView.setProgressIsShow(false);
                    baseView.setTipsIsShow(true);
                    baseView.setTips(context.getResources()
                            .getString(R.string.video_list_obtained_error));
                    break;
                case 1007:
                    // 记录回放类型，用于倍速换算
                    if (!TextUtils.isEmpty(msg)) {
                        playType = Integer.valueOf(msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 独立播放引擎监听器
     */
    private class BaseViewListener implements ReplayBaseView.VideoPlayListener {

        @Override
        public void onRecordStart() {
            // The panel's record button follows the player's recording flag whenever recording
            // starts and when the player is prepared.
            if (checkOtherControlInit() && checkControlViewInit()) {
                otherControlView.setVideoUI(baseView.isRecording());
            }
        }

        @Override
        public void onPrepared() {
            if (checkOtherControlInit() && checkBaseViewInit()) {
                otherControlView.setVideoUI(baseView.isRecording());
            }

            if (checkControlViewInit()) {
                // Hides the saved-recording time that onRecordSaved shows.
                controlView.setTimeLayoutIsShow(false);
            }
        }

        @Override
        public void onPlayEnd() {
            // End of the current segment goes through the same stepping logic as an empty record
            // list.
            onPlayStopped();
        }

        @Override
        public void onPlayStart() {
            Logger.print(new String[]{TAG, "onMediaPlaying interval= " + interval});
            if (checkBaseViewInit() && checkControlViewInit()) {
                baseView.setProgressIsShow(false);
                baseView.setTipsIsShow(false);
                controlView.setIsPlayIcon(true);
                controlView.setCmaeraName(cameraDev.getDeviceName());
                // Sends a controlVcr call only when there is an offset or a non-default speed. For
                // example, interval 0 with speed text "2" gives controlVcr(0, 2.0), while interval
                // 0 with "1" sends nothing.
                if (interval != 0 || Double.valueOf(controlView.getSpeedSize()) != 1.0) {
                    String speed = controlView.getSpeedSize();
                    Double speedSize = Double.valueOf(speed);

                    // 类型为5且速度为-1时，使用倍速252
                    if (playType == 5 && speedSize == -1) {
                        speedSize = 252.0;
                    }
                    // 分段播放
                    baseView.controlVcr(interval, speedSize);
                }

                if (autoHideHelper != null) {
                    autoHideHelper.show();
                }
            }
        }

        @Override
        public void onStopped() {
            if (checkBaseViewInit() && checkControlViewInit()) {
                controlView.setIsPlayIcon(false);
                baseView.setProgressIsShow(false);
                controlView.setCmaeraName("");
            }
        }

        @Override
        public void onRetry() {
            //播放失败，提示文字信息
            showTextRes(R.string.module_video_failed);
        }

        @Override
        public void onPause() {
            if (checkControlViewInit()) {
                controlView.setIsPlayIcon(false);
            }
        }

        @Override
        public void onResume() {
            if (checkControlViewInit()) {
                controlView.setIsPlayIcon(true);
            }
        }

        /**
         * Until the skip window set by seekCount runs out, the player's reported position is not
         * forwarded to the cursor.
         */
        @Override
        public void onSpeedChanged(float positionMillis) {
            if (!checkTimeControlInit()) {
                return;
            }

            if (seekCount > 0 && seekCount < 5) {
                seekCount++;
                return;
            }

            // 触发时间轴相应的监听器
            timeController.seekCursor(positionMillis);
        }

        @Override
        public void onRecordSaved(String pushTime) {
            // Shows the time string reported for the saved recording in the control bar's time
            // layout.
            if (checkControlViewInit()) {
                controlView.setTimeLayoutIsShow(true);
                controlView.setTime(pushTime);
            }
        }

        @Override
        public void onErrorCode(int playStatus, String errorMsg) {
            // The status code and message are not used; every error shows the same tip text with
            // the progress indicator hidden.
            if (checkBaseViewInit()) {
                baseView.setProgressIsShow(false);
                baseView.setTipsIsShow(true);
                baseView.setTips(context.getResources()
                        .getString(R.string.video_url_playe_error));
            }
        }
    }
}
