/*
 * A FrameLayout that hosts four video tiles and switches between single view, where only the
 * selected tile is visible under a full control bar, and split view, where all four show under a
 * smaller bar. `currentIndex` picks the tile that every button, PTZ move, recording, rotation and
 * talk session acts on, and `onClick` routes both button taps and tile taps through one switch.
 * Two-way talk runs as a chain: audio permission, then `toggleAudioTalk`, then `getPlatformInfo`,
 * then `requestTalkUrl` and `AllPlayerJni.startTalk`. A tile's `onTalkStateChanged` then reaches
 * `setTalking`, which starts an `AudioCollector` that feeds captured audio to
 * `AllPlayerJni.sendAudio`. The view is its own LifecycleOwner, driven by attach, window
 * visibility and detach, and it passes itself to its HTTP calls. The PTZ panel is placed in an
 * outside container that must be supplied through `setListViewParent` first.
 */
package com.belvilor.platcommon.ui.module.realtime.playview;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.belvilor.allplayer.AllPlayerJni;
import com.belvilor.allplayer.utils.AudioCollector;
import com.belvilor.allplayer.utils.IMediaRecorder;
import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.camera.CameraInfoDetailApi;
import com.belvilor.http.protocol.camera.PlatInfoResponse;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.http.protocol.live.LiveBean;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.PtzControlHandler;
import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.api.audiotalk.AudioTalkApi;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.rotation.RotationPlayer;
import com.belvilor.platcommon.utils.AppExecutors;
import com.belvilor.platcommon.utils.PermissionUtils;
import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

import com.belvilor.platcommon.utils.Logger2;

import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时浏览控件
 */

public class BrowseView extends FrameLayout implements View.OnClickListener, LifecycleOwner {

    /**
     * Filled by `bindViews` in the order `cam_video_1` to `cam_video_4`, so list index 0..3
     * matches the index that the tile cases in `onClick` assign to `currentIndex`.
     */
    private List<PlayView> playViews = new ArrayList<>();
    private boolean ptzEnabled = false;
    /**
     * Starts true, and the constructor applies it through `setSingleViewMode`, so the view first
     * appears in single mode.
     */
    private boolean singleViewMode = true;
    private boolean fullScreen = false;
    /**
     * Index into `playViews`, kept in 0..3 by the tile cases in `onClick` and the search in
     * `playPayload`.
     */
    private int currentIndex = 0;
    private TextView muteSplitBtn;
    /**
     * Non-null only while a camera rotation runs; `onPlayFinished` sets it back to null, and each
     * caller checks for null before calling `stop`.
     */
    RotationPlayer payloadListPlayer;
    private boolean talking = false;
    /**
     * Capture thread for talk; every replacement or stop interrupts the previous instance first.
     */
    private AudioCollector audioCollector;
    private TextView playSplitBtn;
    private TextView snapSplitBtn;
    private TextView switchSplitBtn;
    private TextView fullscreenSplitBtn;
    private LinearLayout controlLayout;
    private LinearLayout splitControlLayout;
    private TextView audioTalkBtn;
    private TextView videoBtn;
    private TextView snapBtn;
    private TextView switchBtn;
    private TextView zoomBtn;
    private TextView ptzBtn;
    private TextView lxBtn;
    private ImageView exitFullscreenBtn;
    private Context context;
    /**
     * Created in `initListeners`. `setPtzEnable` points it at the current tile's payload, and
     * detaching calls `stopPtz`.
     */
    private PtzControlHandler playbackController;
    private ConstraintLayout constraintLayout;
    /**
     * Outside container supplied by `setListViewParent`; `setPtzEnable` adds and removes the PTZ
     * panel here, so it must be set before PTZ is toggled.
     */
    private FrameLayout listViewParent;
    private LayoutInflater layoutInflater;
    /**
     * Inflated on the first PTZ enable and reused on later ones.
     */
    private View ptzPanel;
    private PtzControlListener ptzControlListener;
    /**
     * Panel buttons that received `ptzTouchListener`; disabling PTZ clears the click and touch
     * listeners on each of them.
     */
    private List<View> ptzButtons = new ArrayList<>();
    /**
     * Set by `setControlsHidden`; `setFullScreen` also honours it, so hidden bars stay hidden when
     * fullscreen ends.
     */
    private boolean controlsHidden;
    private RotationListener rotationListener;
    /**
     * Moved by hand from `onAttachedToWindow`, `onWindowVisibilityChanged` and
     * `onDetachedFromWindow`, because a View has no lifecycle of its own.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public BrowseView(@NonNull Context context) {
        this(context, null);
    }

    public BrowseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before `bindViews` can find its children, and `initListeners`
     * needs the bound views. `setSingleViewMode` then shows the right control bar and hides the
     * three other tiles.
     */
    public BrowseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View.inflate(context, R.layout.browse_view, this);
        bindViews();
        initListeners();
        setSingleViewMode(singleViewMode);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 获取平台信息 判断语音对讲
     */
    private void getPlatformInfo() {
        // Reads the current tile's payload both here and again inside `onSucceed`. If the user
        // selects another tile while the request is in flight, the talk URL is requested for the
        // newly selected tile.
        Logger2.debug(playViews.get(currentIndex).getPayloadBean().getPlatId()+"----");
        final CameraInfoDetailApi cameraInfoDetailApi = new CameraInfoDetailApi(false);
        cameraInfoDetailApi.setCameraId(playViews.get(currentIndex).getPayloadBean().getDeviceId());
        // Passes this view as the lifecycle owner of the request.
        BelvilorApi.getInstance().getCameraInfoDetail(BrowseView.this, cameraInfoDetailApi, new OnHttpListener<CameraDetailInfoResponse>() {
            @Override
            public void onSucceed(CameraDetailInfoResponse response) {
                if (response != null && response.getPlatInfo() != null){
                    PlatInfoResponse platInfoResponse = response.getPlatInfo();
                    if (platInfoResponse != null && platInfoResponse.getPlatType() != null){
                        // Only platform type 9, or type 5 whose remark contains "3800", continues
                        // to `requestTalkUrl`. For example, type 5 with remark "x3800y" proceeds,
                        // while type 5 with a null remark, any other type, a missing plat info or
                        // a failed request all show the same not-supported toast.
                        if(platInfoResponse.getPlatType() == 9 || (platInfoResponse.getPlatType() == 5 && platInfoResponse.getRemark() != null && platInfoResponse.getRemark().contains("3800"))){
                            requestTalkUrl(playViews.get(currentIndex).getPayloadBean().getDeviceId());
                        } else {
                            ToastUtil.showToast(context, context.getString(R.string.start_talk_not_support));
                        }
                    }else {
                        ToastUtil.showToast(context, context.getString(R.string.start_talk_not_support));
                    }
                }else {
                    ToastUtil.showToast(context, context.getString(R.string.start_talk_not_support));
                }
            }

            @Override
            public void onFail(Exception e) {
                ToastUtil.showToast(context, context.getString(R.string.start_talk_not_support));
            }

            // Both `onStart` and `onEnd` only forward to the interface defaults.
            @Override
            public void onStart(okhttp3.Call call) {
                OnHttpListener.super.onStart(call);
            }

            @Override
            public void onEnd(okhttp3.Call call) {
                OnHttpListener.super.onEnd(call);
            }
        });

    }

    /**
     * Each id must exist in `browse_view`, and the four tile ids must resolve to `PlayView`
     * instances or the casts throw.
     */
    private void bindViews() {
        constraintLayout = findViewById(R.id.constrainlayout);
        splitControlLayout = findViewById(R.id.layout_control_split);
        controlLayout = findViewById(R.id.layout_control);
        exitFullscreenBtn = findViewById(R.id.btn_exit_fullscreen);
        switchBtn = findViewById(R.id.btn_switch);
        snapBtn = findViewById(R.id.btn_snap);
        audioTalkBtn = findViewById(R.id.btn_audio_talk);
        videoBtn = findViewById(R.id.btn_video);
        ptzBtn = findViewById(R.id.btn_ptz);
        lxBtn = findViewById(R.id.btn_lx);
        zoomBtn = findViewById(R.id.btn_zoom);
        switchSplitBtn = findViewById(R.id.btn_switch_split);
        snapSplitBtn = findViewById(R.id.btn_snap_split);
        playSplitBtn = findViewById(R.id.btn_play_split);
        muteSplitBtn = findViewById(R.id.btn_mute_split);
        fullscreenSplitBtn = findViewById(R.id.btn_fullscreen_split);
        playViews.add((PlayView) findViewById(R.id.cam_video_1));
        playViews.add((PlayView) findViewById(R.id.cam_video_2));
        playViews.add((PlayView) findViewById(R.id.cam_video_3));
        playViews.add((PlayView) findViewById(R.id.cam_video_4));
    }

    /**
     * Toggles recording and then reads the state back from the tile, so the button follows the
     * tile's actual state rather than an assumed one.
     */
    private void togglePortraitVideo() {
        playViews.get(currentIndex).toggleRecord();
        setPortraitVideoStyle(playViews.get(currentIndex).isRecording());
    }

    private void updateMuteIcon() {
        if (playViews.get(currentIndex).isVoiceEnabled()) {
            // `setCompoundDrawables` draws with the drawable's own bounds, so the bounds must be
            // set to the intrinsic size here; without them the icon would have zero size.
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_video_mute_cancel);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            muteSplitBtn.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_video_mute);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            muteSplitBtn.setCompoundDrawables(null, drawable, null, null);
        }

    }

    /**
     * Shows a stop icon and label while the selected tile plays, and a play icon and label
     * otherwise.
     */
    private void updatePlayIcon() {
        if (playViews.get(currentIndex).isPlaying()) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_video_action_stop);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            playSplitBtn.setCompoundDrawables(null, drawable, null, null);
            playSplitBtn.setText(R.string.module_browse_action_stop);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_video_action_continue);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            playSplitBtn.setCompoundDrawables(null, drawable, null, null);
            playSplitBtn.setText(R.string.module_browse_action_play);
        }
    }

    /**
     * 刷新分屏选中状态及按钮图标
     */
    private void refreshSplitSelection() {
        // The split-bar icons and tile highlight only matter in split mode, so single mode returns
        // before touching them.
        if (singleViewMode) {
            return;
        }
        for (int i = 0; i < playViews.size(); i++) {
            playViews.get(i).setSelected(currentIndex == i);
        }
        updateMuteIcon();
        updatePlayIcon();
    }

    private void setPortraitVideoStyle(boolean isRecord) {
        if (isRecord) {
            videoBtn.setSelected(true);
        } else {
            videoBtn.setSelected(false);
        }
    }

    /**
     * 开启关闭 PTZ控制
     *
     * @param enabled 是否启用 PTZ 控制
     */
    private void setPtzEnable(boolean enabled) {
        // Already in the requested state, so nothing is done; a repeated disable returns here with
        // no toast.
        if (enabled == ptzEnabled) {
            return;
        }
        // Permission code 118 is checked before either direction, so without it even turning PTZ
        // off only shows a denial toast.
        if (!AppInfo.getPermissionCodes().contains(118)) {
            ToastUtil.showToastResource(context, R.string.module_video_permission_denied);
            return;
        }
        // 如果当前画面没有播放
        if (!playViews.get(currentIndex).isPlaying()) {
            if (!enabled) {
                ptzEnabled = enabled;
                if (ptzControlListener != null) {
                    ptzControlListener.onPtzStateChanged(ptzEnabled);
                }
                listViewParent.removeView(ptzPanel);
                for (View view : ptzButtons) {
                    view.setOnClickListener(null);
                    view.setOnTouchListener(null);
                }
                ptzBtn.setSelected(false);
            } else {
                ToastUtil.showToastResource(context, R.string.error_live_ptz_un_ava);
            }
            return;
        }

        // 设备类型为1时不支持ptz功能
        if (playViews.get(currentIndex).getPayloadBean().getDeviceType() == 1) {
            if (!enabled) {
                ptzEnabled = enabled;
                if (ptzControlListener != null) {
                    ptzControlListener.onPtzStateChanged(ptzEnabled);
                }
                listViewParent.removeView(ptzPanel);
                for (View view : ptzButtons) {
                    view.setOnClickListener(null);
                    view.setOnTouchListener(null);
                }
                ptzBtn.setSelected(false);
            } else {
                ToastUtil.showToast(context,
                    context.getString(R.string.module_camera_feature_isnot_support));
            }
            return;
        }
        // 从无到有
        this.ptzEnabled = enabled;
        if (ptzEnabled) {
            if (ptzPanel == null) {
                // Passing `listViewParent` with `attachToRoot` false gives the panel that parent's
                // layout params without attaching it; `addView` below attaches it.
                ptzPanel = layoutInflater.inflate(R.layout.view_ptz_ctrl_portrait, listViewParent,
                    false);
            }
            listViewParent.addView(ptzPanel);
            // Registers the four direction buttons on every enable so their touch events reach
            // `playbackController`.
            setPtzTouchListener(R.id.btn_ptz_up, R.id.btn_ptz_down, R.id.btn_ptz_left,
                R.id.btn_ptz_right);
            if (ptzControlListener != null) {
                ptzControlListener.onPtzStateChanged(ptzEnabled);
            }
        } else {
            // 有到无
            listViewParent.removeView(ptzPanel);
            for (View view : ptzButtons) {
                view.setOnClickListener(null);
                view.setOnTouchListener(null);
            }
            if (ptzControlListener != null) {
                ptzControlListener.onPtzStateChanged(ptzEnabled);
            }
        }
        // Reached only when the tile is playing and the device type is not 1. The controller is
        // bound to the current tile's payload after both the enable and the disable branch.
        playbackController.setPayload(playViews.get(currentIndex).getPayloadBean());
        ptzBtn.setSelected(enabled);
    }

    /**
     * @param resIds ptz控制界面上的按钮ID
     */
    private void setPtzTouchListener(int... resIds) {
        // Ids not found in the panel are skipped silently.
        for (int resId : resIds) {
            View view = ptzPanel.findViewById(resId);
            if (null != view) {
                ptzButtons.add(view);
                view.setOnTouchListener(ptzTouchListener);
            }
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void onAttachedToWindow() {
        // Attach moves the lifecycle to CREATED; window visibility then moves it between RESUMED
        // and CREATED, and detach ends it with ON_DESTROY.
        super.onAttachedToWindow();
        Logger2.trace();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zoom:
                // Zoom toggles on the selected tile, and the button copies the tile's resulting
                // state.
                playViews.get(currentIndex).setZoom(!playViews.get(currentIndex).isZoomOn());
                zoomBtn.setSelected(playViews.get(currentIndex).isZoomOn());
                break;
            case R.id.btn_switch:
                // Going to split view shows all four tiles, then closes PTZ, ends any recording
                // and stops a running rotation, so none of these carries over into split mode.
                setSingleViewMode(false);
                setPtzEnable(false);
                restoreVideoStyle();
                if (payloadListPlayer != null) {
                    payloadListPlayer.stop();
                }
                break;
            case R.id.btn_lx:
                // Rotation needs permission code 145; with it, the tap only forwards to
                // `rotationListener` if one is set.
                if (!AppInfo.getPermissionCodes().contains(145)) {
                    ToastUtil.showToast(context, context.getString(R.string.module_video_permission_denied));
                    return;
                }
                if (null != rotationListener) {
                    rotationListener.onRotate();
                }
                break;
            case R.id.btn_fullscreen_split:
            case R.id.btn_exit_fullscreen:
                toggleFullScreen();
                break;
            case R.id.btn_mute_split:
                // Flips the selected tile's sound, then redraws the mute icon from the tile's new
                // state.
                playViews.get(currentIndex).setVoiceEnabled(!playViews.get(currentIndex)
                    .isVoiceEnabled());
                updateMuteIcon();
                break;
            case R.id.btn_snap:
            case R.id.btn_snap_split:
                playViews.get(currentIndex).takeSnapshot();
                break;
            case R.id.btn_video:
                togglePortraitVideo();
                break;
            case R.id.btn_ptz:
                // Code 118 is checked here and again inside `setPtzEnable`.
                if (!AppInfo.getPermissionCodes().contains(118)) {
                    ToastUtil.showToast(context, context.getString(R.string.module_video_permission_denied));
                    return;
                }
                setPtzEnable(!ptzEnabled);
                break;
            case R.id.btn_switch_split:
                // Returning to single view stops and clears every tile except the selected one.
                setSingleViewMode(true);
                break;

            case R.id.btn_play_split:
                // Toggles the selected tile; to restart, it replays the payload the tile already
                // holds.
                if (playViews.get(currentIndex).isPlaying()) {
                    playViews.get(currentIndex).stopPlayback();
                } else {
                    playViews.get(currentIndex).playPayloadWithRetry(playViews.get(currentIndex).getPayloadBean());
                }
                break;
            case R.id.cam_video_1:
                // Sound is turned off on the previously selected tile only when the selection
                // changes, so sound stays with the selected tile. For example, with index 2
                // selected, tapping `cam_video_1` silences tile 2 and selects index 0. In single
                // mode only the selected tile is visible, and `refreshSplitSelection` returns
                // early.
                if (currentIndex != 0) {
                    playViews.get(currentIndex).setVoiceEnabled(false);
                }
                currentIndex = 0;
                refreshSplitSelection();
                break;
            case R.id.cam_video_2:
                if (currentIndex != 1) {
                    playViews.get(currentIndex).setVoiceEnabled(false);
                }
                currentIndex = 1;
                refreshSplitSelection();
                break;
            case R.id.cam_video_3:
                if (currentIndex != 2) {
                    playViews.get(currentIndex).setVoiceEnabled(false);
                }
                currentIndex = 2;
                refreshSplitSelection();
                break;
            case R.id.cam_video_4:
                if (currentIndex != 3) {
                    playViews.get(currentIndex).setVoiceEnabled(false);
                }
                currentIndex = 3;
                refreshSplitSelection();
                break;
            case R.id.btn_audio_talk:
                // 开启录音权限
                PermissionUtils.requestPermissions("PERMISSION_RECORD", ActivityStack.getInstance().getCurrentActivity(),
                    new PermissionCallback() {
                        @Override
                        public void onRequesting() {
                        }
                        @Override
                        public void onGranted() {
                            toggleAudioTalk();
                        }
                        @Override
                        public void onDenied() {
                        }
                    }, Manifest.permission.RECORD_AUDIO);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the lifecycle and then stops any PTZ movement still running on the controller.
        super.onDetachedFromWindow();
        Logger2.trace();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (playbackController != null) {
            playbackController.stopPtz();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger2.trace();
        // VISIBLE moves the lifecycle forward to RESUMED. GONE and INVISIBLE move it back through
        // PAUSE and STOP, so START and RESUME are always sent as a pair.
        if (visibility == View.VISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    /**
     * Written by setFullScreen in both single-view and split mode.
     */
    public boolean isFullScreen() {
        return this.fullScreen;
    }

    /**
     * 播放指定设备的视频
     *
     * @param payloadBean 要播放的设备
     */
    public void playPayload(PayloadBean payloadBean) {
        // A direct play request always stops a running rotation first. In single mode the payload
        // goes into the selected tile, replacing what it showed.
        if (payloadListPlayer != null) {
            payloadListPlayer.stop();
        }
        refreshSplitSelection();
        if (!singleViewMode) {
            if (payloadListPlayer != null) {
                payloadListPlayer.stop();
            }
            boolean needPlay = true;
            for (int i = 0; i < playViews.size(); i++) {
                // Tiles holding no payload are skipped. For example, with device A in tile 0 and B
                // in tile 2 and index 0 selected, `playPayload(B)` selects tile 2 and plays only
                // if B has stopped, while `playPayload(C)` replaces A in tile 0.
                if (playViews.get(i).getPayloadBean() != null && TextUtils.equals(
                    playViews.get(i).getPayloadBean().getDeviceId(), payloadBean.getDeviceId())) {
                    currentIndex = i;
                    refreshSplitSelection();
                    needPlay = !playViews.get(i).isPlaying();
                    break;
                }
            }
            if (needPlay) {
                playViews.get(currentIndex).playPayloadWithRetry(payloadBean);
            }
            return;
        }
        playViews.get(currentIndex).playPayloadWithRetry(payloadBean);
    }

    public void setFullScreen(boolean fullScreen) {
        // Fullscreen or hidden controls hide both bars. Otherwise `setSingleViewMode` restores the
        // bar for the current mode, with its side effects: other tiles are cleared in single mode,
        // zoom is reset in split mode, and `setTalking(false)` ends any talk session.
        if (fullScreen || controlsHidden) {
            controlLayout.setVisibility(View.GONE);
            splitControlLayout.setVisibility(View.GONE);
        } else {
            setSingleViewMode(singleViewMode);
        }
        // The cast requires this view's parent to hand out `LinearLayout.LayoutParams`; any other
        // parent type throws here.
        LinearLayout.LayoutParams virtualParams = (LinearLayout.LayoutParams) constraintLayout
            .getLayoutParams();
        if (fullScreen) {
            virtualParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // Fullscreen height uses `ScreenUtils.getScreenWidth()`; the normal height is a fixed
            // 220dp converted to pixels.
            virtualParams.height = ScreenUtils.getScreenWidth();
        } else {
            virtualParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            virtualParams.height = ScreenUtils.dpToPx(220);
        }
        constraintLayout.setLayoutParams(virtualParams);
        this.fullScreen = fullScreen;
        // In single mode the visible tile gets the fullscreen flag and the record and zoom buttons
        // are resynced. In split mode all tiles switch between layout type 4 and 2, and the exit
        // button appears only in fullscreen.
        if (singleViewMode) {
            playViews.get(currentIndex).setFullscreen(fullScreen);
            setPortraitVideoStyle(playViews.get(currentIndex).isRecording());
            zoomBtn.setSelected(playViews.get(currentIndex).isZoomOn());
        } else {
            exitFullscreenBtn.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
            for (int i = 0; i < playViews.size(); i++) {
                playViews.get(i)
                    .setLayoutType(fullScreen ? 4 : 2);
            }
        }
    }

    public void stopAllPlayers() {
        // Stops every tile and any rotation. `setTalking(false)` stops the native talk only when a
        // collector exists.
        for (int i = 0; i < playViews.size(); i++) {
            playViews.get(i).stopPlayback();
        }
        if (payloadListPlayer != null) {
            payloadListPlayer.stop();
        }
        setTalking(false);
    }

    public void restoreVideoStyle() {
        // Only ends a recording that is running, and leaves the button matching the tile.
        if (playViews.get(currentIndex).isRecording()) {
            playViews.get(currentIndex).toggleRecord();
            setPortraitVideoStyle(playViews.get(currentIndex).isRecording());
        }
    }

    public void toggleFullScreen() {
        // Only asks the activity to change orientation; `fullScreen` changes only when
        // `setFullScreen` runs, so taps before that request the same direction again.
        notifyFullScreenChanged(!fullScreen);
    }

    public void setExitFullScreen(boolean isExit) {
        if (playViews != null) {
            // Applies to the selected tile only.
            playViews.get(currentIndex).setExitView(isExit);
        }
    }

    public void playPayloadList(List<PayloadBean> payloads) {
        // Replaces any running rotation with a new `RotationPlayer` over `payloads`, whose cameras
        // reach the selected tile through `playCallback`.
        if (payloadListPlayer != null) {
            payloadListPlayer.stop();
        }
        payloadListPlayer = new RotationPlayer(context, payloads, playCallback);
        payloadListPlayer.playNextCamera();
    }

    public void replayAllPayloads() {
        // Replays the payload each tile holds, which is null for tiles cleared by single mode.
        for (int i = 0; i < playViews.size(); i++) {
            playViews.get(i).playPayloadWithRetry(playViews.get(i).getPayloadBean());
        }
    }

    public void reset() {
    }

    public void setControlsHidden(boolean hidden) {
        // Un-hiding shows only the bar that belongs to the current mode.
        controlsHidden = hidden;
        if (controlsHidden) {
            splitControlLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);
        } else {
            controlLayout.setVisibility(singleViewMode ? View.VISIBLE : View.GONE);
            splitControlLayout.setVisibility(singleViewMode ? View.GONE : View.VISIBLE);
        }
    }

    public void setListViewParent(FrameLayout listViewParent) {
        // Must be called before PTZ is toggled, because `setPtzEnable` adds and removes views on
        // this container.
        this.listViewParent = listViewParent;
    }

    public void setOnClickPtzControlListener(PtzControlListener ptzControlListener) {
        this.ptzControlListener = ptzControlListener;
    }

    public void setOnClickRotationListener(RotationListener listener) {
        this.rotationListener = listener;
    }

    /**
     * 点击btn_lx按钮时回调
     */
    public interface RotationListener {

        void onRotate();
    }

    public interface PtzControlListener {

        /**
         * 打开关闭PTZ控制面板监听
         */
        void onPtzStateChanged(boolean isOpen);
    }

    /**
     * Receives the cameras of the rotation started by `playPayloadList`.
     */
    private RotationPlayer.PlayCallback playCallback = new RotationPlayer.PlayCallback() {
        @Override
        public void onPlayCamera(PayloadBean payloadBean) {
            // Each rotated camera replaces what the selected tile showed. PTZ is then turned off,
            // which removes the panel that was bound to the previous camera.
            playViews.get(currentIndex).playPayloadWithRetry(payloadBean);
            if (ptzEnabled) {
                setPtzEnable(false);
            }
        }

        @Override
        public void onPlayFinished() {
            // Clearing the field makes later stop paths skip the finished rotation; the selected
            // tile is then emptied and stopped.
            payloadListPlayer = null;
            playViews.get(currentIndex).setPayloadBean(null);
            playViews.get(currentIndex).stopPlayback();
        }
    };

    private void notifyFullScreenChanged(boolean fullScreen) {
        // If there is no current activity, the request is dropped and nothing changes.
        final BaseActivity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.setLandscape(fullScreen);
        }
    }

    /**
     * 切换语音对讲状态
     */
    private void toggleAudioTalk() {
        // Stopping mutes the tile, ends the native talk for its business id and interrupts the
        // collector. Starting only sends the platform query; `talking` becomes true later, through
        // a tile's `onTalkStateChanged`.
        if (talking) {
            playViews.get(currentIndex).setVoiceEnabled(false);
            // 停止AudioTalk 需要businessId
            AllPlayerJni.stopTalk(playViews.get(currentIndex).getBussinessId());
            talking = false;
            // 停止采集线程
            if (null != audioCollector) {
                audioCollector.interrupt();
                audioCollector = null;
            }
            audioTalkBtn.setSelected(talking);
        } else {
            // Talk can start only on a tile that is playing; otherwise a hint toast is shown.
            if (playViews.get(currentIndex).isPlaying()) {
                getPlatformInfo(); // 判断是否可以语音对讲
            } else {
                ToastUtil.showToast(context, context.getString(R.string.module_video_statr_talk));
            }
        }
    }

    private void setTalking(boolean talking) {
        // Turning on shows a toast, enables the tile's sound, interrupts any old collector and
        // starts a new one. Turning off does native work only when a collector exists, so the
        // frequent `setTalking(false)` calls while idle only reset the button.
        this.talking = talking;
        audioTalkBtn.setSelected(this.talking);
        if (this.talking) {
            ToastUtil.showToastResource(context, R.string.start_talk_success);
            // 启动采集线程
            playViews.get(currentIndex).setVoiceEnabled(true);
            if (null != audioCollector) {
                audioCollector.interrupt();
            }
            audioCollector = new AudioCollector(new IMediaRecorder() {
                @Override
                public void receiveAudioData(byte[] data, int length) {
                    // Each captured buffer is forwarded to the native layer with its length.
                    AllPlayerJni.sendAudio(data, length);
                }

                @Override
                public void onAudioError(int what, String msg) {
                }

                @Override
                public void startMux() {
                }
            });
            audioCollector.start();
        } else {
            if (null != audioCollector) {
                playViews.get(currentIndex).setVoiceEnabled(false);
                // 停止AudioTalk 需要businessId
                AllPlayerJni.stopTalk(playViews.get(currentIndex).getBussinessId());
                audioCollector.interrupt();
                audioCollector = null;
            }
        }
    }

    /**
     * 分屏模式切换
     *
     * @param singleViewMode 是否单画面模式
     */
    private void setSingleViewMode(boolean singleViewMode) {
        // In single mode only the selected tile stays visible. The others are stopped and their
        // payloads cleared, so a later switch to split view shows them empty until they are
        // replayed.
        this.singleViewMode = singleViewMode;
        controlLayout.setVisibility(this.singleViewMode ? View.VISIBLE : View.GONE);
        splitControlLayout.setVisibility(singleViewMode ? View.GONE : View.VISIBLE);
        if (this.singleViewMode) {
            for (int i = 0; i < playViews.size(); i++) {
                if (currentIndex == i) {
                    playViews.get(i).setTipVisible(true);
                    playViews.get(i).setVisibility(View.VISIBLE);
                    playViews.get(i).setSelected(false);
                } else {
                    playViews.get(i).setVisibility(View.GONE);
                    playViews.get(i).stopPlayback();
                    playViews.get(i).setPayloadBean(null);
                    playViews.get(i).hideProgress();
                }
            }
            // 方案切换分屏里面判断权限
            boolean isAutoSnap = AppPreferences.getInstance().getBoolean(
                "user_snap_setting", false);
            if (isAutoSnap) {
                snapBtn.setVisibility(
                    AppInfo.getPermissionCodes().contains(108)
                        ? View.VISIBLE
                        : View.GONE);
            } else {
                snapBtn.setVisibility(
                    AppInfo.getPermissionCodes().contains(110)
                        ? View.VISIBLE
                        : View.GONE);
            }
            videoBtn.setVisibility(
                AppInfo.getPermissionCodes().contains(116)
                    ? View.VISIBLE
                    : View.GONE);
        } else {
            // Split mode shows every tile without tips, highlights the selected one and turns its
            // zoom off.
            for (int i = 0; i < playViews.size(); i++) {
                playViews.get(i).setVisibility(View.VISIBLE);
                playViews.get(i).setTipVisible(false);
                playViews.get(i).setSelected(currentIndex == i);
            }
            playViews.get(currentIndex).setZoom(false);
            zoomBtn.setSelected(playViews.get(currentIndex).isZoomOn());
            updateMuteIcon();
            updatePlayIcon();
        }
        // Every mode change ends any talk session.
        setTalking(false);
    }


    private void initListeners() {
        for (int i = 0; i < playViews.size(); i++) {
            // Tile taps reach `onClick`, which tells them apart by view id.
            playViews.get(i).setOnClickListener(this); //设置点击监听事件

            // `index` is captured per listener, so each tile's callbacks know which tile fired.
            final int index = i;
            playViews.get(i).setVideoPlayListener(new PlayView.VideoPlayListener() {
                @Override
                public void onPlayStateChanged(boolean isPlaying) {
                    // Only the selected tile's state changes update the controls. Any play or stop
                    // there also ends talk, and a stop clears the record button.
                    if (index == currentIndex) {
                        updateMuteIcon();
                        updatePlayIcon();
                        setTalking(false);
                        if (!isPlaying){
                            videoBtn.setSelected(false);
                        }
                    }
                }

                @Override
                public void onTalkRequested(String cameraId) {
                    // 关闭其他
                    for (int i = 0; i < playViews.size(); i++) {
                        if (playViews.get(i).getPayloadBean() != null) {
                            if (!TextUtils.equals(playViews.get(i).getPayloadBean().getDeviceId(), cameraId)) {
                                playViews.get(i).setVoiceEnabled(false);
                            }
                        }
                    }
                }

                @Override
                public void onTalkStateChanged(boolean isTalking) {
                    // Posts to the main thread so the toast and button updates run there, whatever
                    // thread delivers the callback.
                    AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // A failed talk start shows a toast and then goes through
                            // `setTalking(false)`, which releases any collector.
                            if (!isTalking) {
                                ToastUtil.showToastResource(context, R.string.start_talk_fail);
                            }
                            setTalking(isTalking);
                        }
                    });
                }

                @Override
                public void onErrorMessage(String errorMsg) {
                    ToastUtil.showToastResource(context,R.string.module_video_failed);
                }
            });
        }

        switchBtn.setOnClickListener(this);
        snapBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
        ptzBtn.setOnClickListener(this);
        lxBtn.setOnClickListener(this);
        zoomBtn.setOnClickListener(this);
        audioTalkBtn.setOnClickListener(this);
        switchSplitBtn.setOnClickListener(this);
        snapSplitBtn.setOnClickListener(this);
        playSplitBtn.setOnClickListener(this);
        muteSplitBtn.setOnClickListener(this);
        fullscreenSplitBtn.setOnClickListener(this);
        exitFullscreenBtn.setOnClickListener(this);
        // 初始化playbackController
        playbackController = new PtzControlHandler(context, null, this);
        // 方案切换控制界面初始,语音对讲判断权限
        audioTalkBtn.setVisibility(AppInfo.getPermissionCodes()
                .contains(102) ? View.VISIBLE : View.GONE);
    }

    /**
     * 请求语音对讲地址
     *
     * @param deviceId 摄像头ID
     */
    private void requestTalkUrl(String deviceId) {
        // On success, native talk is started with the returned URL and the selected tile's
        // business id, read when the response arrives. The talk flag is not set here.
        AudioTalkApi audioTalkApi = new AudioTalkApi();
        audioTalkApi.setCameraId(deviceId);
        PlatApiCaller.getInstance().getAudioTalkUrl(BrowseView.this, audioTalkApi, new OnHttpListener<LiveBean>() {
            @Override
            public void onSucceed(LiveBean response) {
                if (response != null) {
                    AllPlayerJni.startTalk(response.getUrl(), playViews.get(currentIndex).getBussinessId());
                } else {
                    ToastUtil.showToastResource(context, R.string.common_request_failed);
                }
            }

            @Override
            public void onFail(Exception e) {
                // The message is shown with a space appended; a null message prints as "null ".
                ToastUtil.showToast(context, e.getMessage() + " ");
            }

            @Override
            public void onStart(okhttp3.Call call) {
                OnHttpListener.super.onStart(call);
            }

            @Override
            public void onEnd(okhttp3.Call call) {
                OnHttpListener.super.onEnd(call);
            }
        });
    }


    private OnTouchListener ptzTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops ancestors from intercepting the gesture so a drag on a direction button is not
            // taken by a scrolling parent. Returning true keeps the MOVE and UP events coming to
            // this button so `handleMoveTouch` sees the whole press.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            playbackController.handleMoveTouch(v, event);
            return true;
        }
    };
}
