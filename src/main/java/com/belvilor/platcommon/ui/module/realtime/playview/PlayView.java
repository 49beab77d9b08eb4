/*
 * Plays a camera's live stream and hosts the controls laid over it: play and stop, audio, main or
 * sub stream, snapshots, recording, digital zoom and pan-tilt control. A caller first picks a
 * control layout, either directly, through setTipVisible or through setFullscreen. It then calls
 * playPayload or playPayloadWithRetry, and startPlay asks the HTTP API for a live URL and hands it
 * to the native player. The player reports progress as integer state codes handled in initPlayer,
 * which drive playStatus, the button icons and the VideoPlayListener callbacks. Every layout
 * change inflates a fresh control layout and rebinds the button fields, so the icon updaters
 * tolerate null views. The overlay controller's auto-hide is switched off while the stream menu,
 * zoom or PTZ is active.
 */
package com.belvilor.platcommon.ui.module.realtime.playview;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.belvilor.allplayer.AllPlayerJni;
import com.belvilor.allplayer.AllVideoView;
import com.belvilor.allplayer.listener.OnPlayerstateListener;
import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.http.protocol.live.LiveBean;
import com.belvilor.platcommon.AppConfig;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.PtzControlHandler;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.cache.SnapFileRecord;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.ui.module.realtime.PlayStatus;
import com.belvilor.platcommon.ui.module.realtime.ZoomLayout;
import com.belvilor.platcommon.utils.DateUtil;
import com.belvilor.platcommon.utils.MediaFileUtils;
import com.belvilor.platcommon.utils.PermissionUtils;
import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.utils.EventReporter;
import com.belvilor.platcommon.utils.UsageReporter;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.utils.VideoRecorder;
import com.belvilor.platcommon.view.control.AutoHideController;
import com.belvilor.platcommon.dialog2.ConfirmDialog;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.wisdom.R;

import lib.http.core.listener.HttpCallback;
import lib.http.core.request.ApiRequest;
import lib.base.core.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 视频播放View
 */
public class PlayView extends FrameLayout implements View.OnClickListener, LifecycleOwner {

    /** 流类型为主码流 */
    public static final int STREAM_MAIN = 1;

    /** 流类型为子码流 */
    public static final int STREAM_SUB = 2;

    /**
     * Outstanding live-URL request; startPlay cancels and replaces it before each new request.
     */
    ApiRequest liveRequest;
    /** 是否自动切换码流播放 */
    private boolean autoRetry = true;
    /** 是否显示提示 */
    private boolean showTip = true;
    /** 视频播放器 */
    private AllVideoView videoView;
    private FrameLayout zoomMoveLayout;
    private TextView tipText;
    private ProgressBar progressBar;
    private ZoomLayout zoomLayout;
    private PayloadBean payload;
    private Context context;
    /** 是否处于全屏模式 */
    private boolean fullscreen = false;
    /** 当前是否开启了语音 */
    private boolean voiceEnabled = false;

    /** 云台是否开启 */
    private boolean ptzEnabled = false;
    /**
     * True while digital zoom is active; only setZoom changes it, and only while playing.
     */
    private boolean zoomOn;
    /**
     * Stream-quality menu built once in initMenu; dismissed by setFullscreen, by a touch on the
     * layout, or by picking an item.
     */
    private PopupWindow popupWindow;
    private LinearLayout menuLayout;
    /**
     * Pixel sizes from 80dp by 60dp; each of the two menu rows gets half the height, so the whole
     * menu is menuItemHeight tall.
     */
    private int menuItemWidth, menuItemHeight;
    private LayoutInflater inflater;
    /** 当前播放状态 */
    private PlayStatus playStatus = PlayStatus.NONE;
    private FrameLayout playContainer;
    /**
     * Control layout inflated by setLayoutType; null until the first call, and so are the button
     * fields bound from it.
     */
    private View playLayout;
    /** 当前布局类型 */
    private int layoutType;
    /** 播放暂停 按钮 */
    private ImageView playButton;
    /** 声音打开 / 静音 */
    private ImageView muteButton;
    /** 播放窗口 */
    private ImageView playIcon;
    /** 码流选择 */
    private ImageView streamSwitchButton;
    /** 全屏按钮 */
    private ImageView fullscreenButton;

    private View snapButton;
    private View videoButton;
    private View cameraSnapButton;
    /**
     * Set by setExitView; when true, the fullscreen button finishes the current activity instead
     * of rotating.
     */
    private boolean exitOnFullscreen;
    /** 摄像机名称 */
    private TextView cameraNameText;
    private View zoomButton;
    private View videoInfoView;
    private TextView timeText;
    private View ptzButton;
    private View ptzControlLayout;
    private View ptzLayout;
    /**
     * Set by startRecord and cleared by stopRecord, which clears it only when a recorder exists.
     */
    private boolean recording;
    private VideoRecorder recorder;

    /** 当前选中的码流 */
    private int streamType = STREAM_MAIN;
    /**
     * Shows and hides the top and bottom bars of the current layout; rebound to new views on every
     * layout change.
     */
    private AutoHideController overlayController;
    private VideoPlayListener playListener;
    /**
     * Created in initPlayer; receives the payload from both play methods and the move touches from
     * the PTZ pad, and is stopped on detach.
     */
    private PtzControlHandler touchHandler;
    /**
     * Every view that gets a listener from setViewClickListener or registerTouchViews is added
     * here, so that the next bindLayoutViews can detach those listeners.
     */
    private List<View> clickableViews = new ArrayList<>();
    /**
     * Shared by every PTZ pad and lens button registered through registerTouchViews.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops ancestor ViewGroups from intercepting the rest of the gesture, so the press,
            // hold and release all reach the PTZ handler.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            touchHandler.handleMoveTouch(v, event);
            return true; // Consume the event manually
        }
    };

    /**
     * Code-built instance; chains with no attributes, so businessId stays 0.
     */
    public PlayView(@NonNull Context context) {
        this(context, null);
    }

    public PlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the shell, finds the fixed views, sets up the player listener and stream menu, and
     * loads the default stream; no control layout exists until setLayoutType runs.
     */
    public PlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // From XML, businessId is index 0 of the styled attributes and defaults to 1 when absent;
        // without attributes it keeps the int default of 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AllVideoViewType);
            businessId = typedArray.getInt(0, 1);
            typedArray.recycle();
        }

        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // The shell layout must be inflated before the findViewById calls below.
        View.inflate(context, R.layout.player_view, this);

        videoView = this.findViewById(R.id.video_view);
        playIcon = this.findViewById(R.id.video_play);
        tipText = this.findViewById(R.id.tv_tip);
        zoomLayout = this.findViewById(R.id.layout_holder);
        // The same businessId is later passed to AllPlayerJni.stopTalk, tying talk control to this
        // player instance.
        videoView.setBussinessId(businessId);

        // 初始化 播放布局
        playContainer = findViewById(R.id.play_container);
        progressBar = findViewById(R.id.progress_bar);
        // 可缩放的视图
        zoomMoveLayout = findViewById(R.id.view_zoom_move);

        // initPlayer needs videoView already found; initMenu must run before any stream-menu
        // click.
        initPlayer();
        initMenu(context);

        streamType = AppConfig.getInstance().getStreamType();
        // Returns early at this point because streamSwitchButton is only bound by a later
        // setLayoutType.
        updateStreamIcon();
    }

    public void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Tips shown selects layout 1 (portrait); hidden selects layout 2 (four-window portrait) and
     * hides the tip text at once.
     */
    public void setTipVisible(boolean visible) {
        this.showTip = visible;
        if (!showTip) {
            tipText.setVisibility(GONE);
            if (videoView != null && !isPlaying()) {
                progressBar.isShown();
            }
        }
        if (showTip) {
            setLayoutType(1);
        } else {
            setLayoutType(2);
        }
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        overlayController = new AutoHideController();
        touchHandler = new PtzControlHandler(context, null, this);
        touchHandler.setFullScreen(true);

        // Each player state code maps to a status change; codes not listed are ignored.
        videoView.setOnPlayerstateListener(new OnPlayerstateListener() {
            @Override
            public void onChagnState(int code, String msg) {
                LogUtil.log(new String[]{"player", "onChagnState = code = " + code + "---------msg=" + msg});
                switch (code) {
                    // Hides the spinner and tip, marks PLAYING and refreshes the icon; the device
                    // name and overlay appear only when a listener is set and the layout has a
                    // name view.
                    case 20002:
                        progressBar.setVisibility(GONE);
                        tipText.setVisibility(GONE);
                        playStatus = PlayStatus.PLAYING;
                        updatePlayIcon();

                        if (playListener != null) {
                            playListener.onPlayStateChanged(true);
                            if (cameraNameText != null) {
                                cameraNameText.setText("【" + payload.getDeviceName() + "】");
                                if (overlayController != null) {
                                    overlayController.show();
                                }
                            }
                        }
                        break;
                    // Resets the voice flag and icon along with the play state, and stops any talk
                    // session for this businessId.
                    case 20007:
                        playStatus = PlayStatus.STOPPED;
                        updatePlayIcon();
                        voiceEnabled = false;
                        updateMuteIcon();
                        if (playListener != null) {
                            playListener.onPlayStateChanged(false);
                        }
                        if (cameraNameText != null) {
                            cameraNameText.setText("");
                        }

                        AllPlayerJni.stopTalk(businessId);

                        break;

                    // 以下状态码均按播放失败处理
                    case 20006:
                    case 20008:
                    case 20009:
                    case 20010:
                    case 20014:
                        // Tip text is the localized failure prefix followed by the code, for
                        // example the prefix plus "20008".
                        progressBar.setVisibility(GONE);
                        tipText.setVisibility(showTip ? VISIBLE : GONE);
                        tipText.setText(context.getText(R.string.play_failed_code) + String.valueOf(code));
                        playStatus = PlayStatus.ERROR;
                        stopPlayback();

                        // autoRetry is cleared before switching, so if the other stream fails too
                        // this branch is skipped and playback stays stopped: at most one automatic
                        // switch per playPayloadWithRetry call.
                        if (AppConfig.getInstance().isAutoSwitchStream() && autoRetry) {
                            autoRetry = false;
                            switchStream();

                            showToast(context.getString(R.string.camera_error_again_play));
                        }
                        break;
                    // msg goes to the active recorder's saveVideo; ignored when no recording
                    // exists.
                    case 10008:
                        if (recorder != null) {
                            recorder.saveVideo(msg);
                        }
                        break;
                    // Passes true so stopRecord skips videoView.endRecord, then drops the recorder
                    // so a later 10008 is ignored.
                    case 10004:
                        stopRecord(true);
                        recorder = null;
                        break;

                    // isPlaying() returns false while playStatus holds PAUSE or RESUME.
                    case 20003:
                        playStatus = PlayStatus.PAUSE;
                        break;

                    case 20004:
                        playStatus = PlayStatus.RESUME;
                        break;

                    // The player's message goes to the listener unchanged; nothing is shown here.
                    case 10017:
                        if (playListener != null) {
                            playListener.onErrorMessage(msg);
                        }
                        break;
                    // Talk start and stop are only forwarded to the listener.
                    case 20019:
                        if (playListener != null) {
                            playListener.onTalkStateChanged(true);
                        }
                        break;
                    case 20018:
                        if (playListener != null) {
                            playListener.onTalkStateChanged(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 设置PayloadBean
     *
     * @param payload 摄像机信息
     */
    public void setPayloadBean(PayloadBean payload) {
        // Only stores the payload; unlike playPayload it neither updates touchHandler nor starts
        // playback.
        this.payload = payload;
    }

    public PayloadBean getPayloadBean() {
        return payload;
    }

    /**
     * 请求直播地址并播放
     */
    private void startPlay() {
        // PREPARED makes isPlaying() false during loading, so snapshot, record, voice and zoom are
        // refused until code 20002 arrives.
        playStatus = PlayStatus.PREPARED;
        stopPlayback();

        progressBar.setVisibility(VISIBLE);
        tipText.setVisibility(showTip ? VISIBLE : GONE);
        tipText.setText(context.getText(R.string.play_loading));
        // Cancelling first means a slow earlier request cannot also start a stream.
        if (liveRequest != null) {
            liveRequest.cancel();
            liveRequest = null;
        }
        // streamType (1 main, 2 sub) selects which stream URL is requested for the current device.
        liveRequest = BelvilorApi.getInstance().getLiveUrl(this, payload.getDeviceId(), streamType,
            new HttpCallback<LiveBean>() {
                @Override
                public void onSucceed(LiveBean result) {
                    // 获取当前的播放缓冲参数
                    int value = AppConfig.getInstance().getBufferTime();
                    // Buffer size divided by 40, truncated: 1000 gives 25, and 1010 gives 25.25,
                    // truncated to 25.
                    int bufferTime = (int)(AppConfig.getInstance().getBufferSize() * 1.0 / 40.0);
                    videoView.play(result.getUrl(), value, bufferTime, 0);
                }

                @Override
                public void onFail(Exception error) {
                    // The error's own message goes to tip and toast; otherwise the cause's message
                    // is used, except the texts "Canceled" and "Socket closed", so an aborted
                    // request shows nothing.
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        progressBar.setVisibility(GONE);
                        tipText.setVisibility(showTip ? VISIBLE : GONE);
                        tipText.setText(error.getMessage());
                        showToast(error.getMessage());
                    } else if (error.getCause() != null && !TextUtils.isEmpty(error.getCause().getMessage()) && !TextUtils
                        .equals(error.getCause().getMessage(), "Canceled") && !TextUtils
                        .equals(error.getCause().getMessage(), "Socket closed")) {
                        showToast(error.getCause().getMessage());
                        progressBar.setVisibility(GONE);
                        tipText.setVisibility(showTip ? VISIBLE : GONE);
                        tipText.setText(error.getCause().getMessage());
                    }
                }
            });
    }

    /**
     * 切换码流，仅用于播放失败
     */
    private void switchStream() {
        // Toggles 1 to 2 and 2 to 1; the new choice is not written back to AppConfig.
        if (streamType == STREAM_MAIN) {
            streamType = STREAM_SUB;
        } else {
            streamType = STREAM_MAIN;
        }
        // Ends any recording before the stream restarts.
        stopRecord(false);

        updateStreamIcon();

        startPlay();
    }

    /**
     * 设置语音图片状态
     */
    private void updateMuteIcon() {
        // Null until a layout with a mute button is bound.
        if (muteButton == null) {
            return;
        }
        // Two flags pick among four icons: fullscreen chooses the drawable set or the mipmap set,
        // voiceEnabled chooses the variant.
        if (!voiceEnabled) {
            muteButton.setImageResource(fullscreen ? R.drawable.btn_fs_video_mute_ok
                : R.mipmap.btn_video_mute_ok);
        } else {
            muteButton.setImageResource(fullscreen ? R.drawable.btn_fs_video_mute
                : R.mipmap.btn_video_mute);
        }
    }

    /**
     * 更新播放图片状态
     */
    private void updatePlayIcon() {
        // Chosen from fullscreen and isPlaying(); a missing play button in the current layout is
        // skipped.
        if (fullscreen) {
            if (playButton != null) {
                playButton.setImageResource(
                    isPlaying() ? R.mipmap.btn_fs_video_pause_nor : R.mipmap.btn_fs_video_play_nor);
            }
        } else {
            if (playButton != null) {
                playButton.setImageResource(isPlaying() ? R.mipmap.ic_stop : R.mipmap.ic_play);
            }
        }
    }

    /**
     * 更新码流图片状态
     */
    private void updateStreamIcon() {
        if (streamSwitchButton == null) {
            return;
        }
        // Main stream versus sub stream, each with a fullscreen and a normal icon.
        if (streamType == STREAM_MAIN) {
            streamSwitchButton.setImageResource(fullscreen ? R.mipmap.btn_fs_stream_high_nor
                : R.mipmap.btn_ss_stream_high_nor);
        } else {
            streamSwitchButton.setImageResource(fullscreen ? R.mipmap.btn_fs_stream_switch_nor
                : R.mipmap.btn_ss_stream_low_nor);
        }
    }

    /**
     * 是否在播放
     *
     * @return boolean 是否在播放
     */
    public boolean isPlaying() {
        // Only PLAYING counts; PREPARED, PAUSE, RESUME, STOPPED and ERROR all give false.
        return (playStatus == PlayStatus.PLAYING);
    }

    /**
     * 当前是否正在录制视频
     *
     * @return boolean 是否录制视频
     */
    public boolean isRecording() {
        return recording;
    }

    public boolean isZoomOn() {
        return zoomOn;
    }

    /**
     * 录制视频
     */
    public void toggleRecord() {
        // The current activity hosts the permission request.
        BaseActivity activity = ActivityStack.getInstance().currentActivity();
        if (!isPlaying()) {
            showToast(context.getString(R.string.error_live_video_un_ava));
        } else {
            PermissionUtils.requestPermissions("PERMISSION_VIDEO", activity,
                new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        // Re-applies the current layout and window mode once the permission flow
                        // returns, whether it was granted or denied. The split layouts stay.
                        if (layoutType != 2 && layoutType != 4) {
                            setFullscreen(fullscreen);
                        }
                        if (recording) {
                            stopRecord(false);
                        } else {
                            // Playback is checked again because it may have stopped while the
                            // permission flow ran.
                            if (isPlaying()) {
                                startRecordWithCheck();
                            } else {
                                showToast(context.getString(R.string.module_snap_success_toast_again));
                            }
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (layoutType != 2 && layoutType != 4) {
                            setFullscreen(fullscreen);
                        }
                    }

                    @Override
                    public void onRequesting() {
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
    }

    @Override
    public void onClick(View v) {
        // Layout 4 uses its own button ids, so each action accepts both the shared ids and the
        // btn_cam_video_* ids.
        switch (v.getId()) {
            case R.id.btn_audio_mute:
            case R.id.btn_cam_video_mute:
                // setVoiceEnabled refuses to enable when not playing; voiceEnabled then stays
                // false, so no talk request is sent.
                setVoiceEnabled(!voiceEnabled);

                if (voiceEnabled) {
                    if (playListener != null) {
                        playListener.onTalkRequested(payload.getDeviceId());
                    }
                }

                break;

            case R.id.btn_play:
            case R.id.btn_cam_video_play:
                if (isPlaying()) {
                    stopPlayback();
                } else {
                    if (payload != null) {
                        // Playing again resets the stream to the configured default and re-arms
                        // one automatic stream switch.
                        playPayloadWithRetry(payload);
                    }
                }
                break;

            case R.id.btn_stream_switch:
                showStreamMenu(v);
                break;

            case R.id.btn_video:
                toggleRecord();
                break;

            case R.id.btn_cam_video_snap:
            case R.id.btn_snap:
                takeSnapshot();
                break;

            case R.id.btn_fullscreen:
                if (exitOnFullscreen) {
                    BaseActivity activity = ActivityStack.getInstance().currentActivity();
                    if (null != activity) {
                        activity.finish();
                    }
                    return;
                }
                // Only asks the activity to change orientation; the layout itself is swapped by
                // setFullscreen.
                requestFullscreen(!fullscreen);
                break;


            case R.id.btn_ptz:
                // Permission code 118 gates PTZ here and again inside setPtzEnable.
                if (!AppInfo.getPermissionCodes().contains(118)) {
                    showToast(context.getString(R.string.module_video_permission_denied));
                    return;
                }
                setPtzEnable(!ptzEnabled);
                break;

            case R.id.btn_zoom:
                setZoom(!zoomOn);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the registry declared below; it is set by a field initializer, which runs before the
     * constructor body.
     */
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * VISIBLE moves the lifecycle through START then RESUME; INVISIBLE or GONE through PAUSE then
     * STOP, keeping the registry's required event order.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching ends the lifecycle and also tells the PTZ handler to stop.
        super.onDetachedFromWindow();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (touchHandler != null) {
            touchHandler.stopPtz();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Attaching moves the registry to CREATED; Android calls this before the first window
        // visibility callback, so CREATE comes before START.
        super.onAttachedToWindow();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    private int businessId;

    public int getBussinessId() {
        return businessId;
    }

    /**
     * 获取本地图片缓存路径
     *
     * @return String
     */
    public String getLocalSnapPath() {
        // Builds <external
        // storage>/com.belvilor.platcommon.wisdom/image/Snap_<yyyyMMddHHmmssSSS>.jpg, with a
        // 17-digit millisecond timestamp.
        long curTime = System.currentTimeMillis();

        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory());
        sb.append("/");
        sb.append("com.belvilor.platcommon.wisdom");
        sb.append("/");
        sb.append("image/");
        File distFile = new File(sb.toString());
        // mkdirs' result is not checked; a failure shows up only at createNewFile.
        if (!distFile.exists()) {
            distFile.mkdirs();
        }

        sb.append("Snap_").append(DateUtil.formatDate(new Date(curTime), "yyyyMMddHHmmssSSS"))
            .append(".jpg");
        File snapFilePath = new File(sb.toString());
        // Any file at that path is replaced by a new empty file; on IOException the path is still
        // returned.
        if (snapFilePath.exists()) {
            snapFilePath.delete();
        }
        try {
            snapFilePath.createNewFile();
        } catch (IOException e) {
            System.out.println("exception =" + e.toString());
        }
        return snapFilePath.getPath();
    }

    /**
     * Does not change playStatus; only startPlay and the player state callback set it.
     */
    public void stopPlayback() {
        if (videoView != null) {
            videoView.stop();
            progressBar.setVisibility(GONE);
            AllPlayerJni.stopTalk(businessId);
        }
    }

    /**
     * 停止录像
     */
    private void stopRecord(boolean stopVideo) {
        // No-op without a recorder; stopVideo is true when the player has already ended recording
        // itself (code 10004).
        if (recorder != null) {
            recorder.stopRecording();
            if (!stopVideo) {
                videoView.endRecord();
            }
            recording = false;
            // Hides the recording info for whichever orientation is shown.
            if (fullscreen) {
                setLandscapeVideoStyle(false);
            } else {
                setPortraitVideoStyle(false);
            }
        }
    }

    /**
     * 设置录像时横屏样式
     *
     * @param val 是否正在录像
     */
    private void setLandscapeVideoStyle(boolean val) {
        // videoButton is only bound by layout 3, the fullscreen layout, and is cast to ImageView
        // here.
        if (val) {
            // 开始录像
            ((ImageView)videoButton).setImageResource(R.mipmap.ic_video_v_putdown);
            videoInfoView.setVisibility(VISIBLE);
        } else {
            ((ImageView)videoButton).setImageResource(R.mipmap.ic_video_v_normal);
            videoInfoView.setVisibility(GONE);
        }
    }

    /**
     * 设置录像时竖屏样式
     *
     * @param val 是否正在录像
     */
    private void setPortraitVideoStyle(boolean val) {
        // The portrait layout has no record button, so only the info strip is toggled.
        if (val) {
            videoInfoView.setVisibility(VISIBLE);
        } else {
            videoInfoView.setVisibility(GONE);
        }
    }

    /**
     * The recorder is tied to the current payload's device id and name; its ticks update timeText,
     * and a failed save stops recording.
     */
    private void startRecord(Context context) {
        recorder = new VideoRecorder(payload.getDeviceId(), payload.getDeviceName(), context,
            new VideoRecorder.RecordCallback() {
                @Override
                public void onSaveSucceeded() {
                }

                @Override
                public void onTick(String time) {
                    timeText.setText(time);
                }

                @Override
                public void onSaveFailed() {
                    stopRecord(false);
                }
            });
        // The recorder starts first and supplies the temp directory the player records into; the
        // player later reports code 10008, whose message goes to saveVideo.
        recorder.startRecording();
        videoView.startRecord(recorder.getTempDir());
        // 记录录制状态
        recording = true;
        if (fullscreen) {
            setLandscapeVideoStyle(true);
        } else {
            setPortraitVideoStyle(true);
        }
    }

    /** 录像前检查存储卡状态和容量 */
    private void startRecordWithCheck() {
        if (!MediaFileUtils.isSdCardMounted()) {
            showToast(context.getString(R.string.module_sdcard_unusable));
        } else {
            // Compares available space with 200 MB. For example, 100 MB available is under the
            // limit, so a confirmation dialog is shown; recording starts only on confirm.
            if (MediaFileUtils.getAvailableStorageMB() < 200L) {
                // recording changes only inside startRecord, so cancelling the dialog leaves the
                // state as it was.
                ConfirmDialog mDialog = new ConfirmDialog(context, new DialogActionListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        startRecord(context);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
                // 能否取消
                mDialog.setCancelable(true);
                // 点击空白处能否取消
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                mDialog.setMessage(context.getString(R.string.module_sdcard_no_enough_capacity));
            } else {
                startRecord(context);
            }
        }
    }

    /**
     * 设置播放的摄像机信息
     *
     * @param payload 设备信息
     * @param makeNew 未使用
     */
    public void playPayload(PayloadBean payload, boolean makeNew) {
        // A null payload is ignored and current playback continues; autoRetry false means a
        // failure here never triggers a stream switch.
        if (payload == null) {
            return;
        }
        touchHandler.setPayload(payload);
        this.payload = payload;
        autoRetry = false;
        startPlay();
    }

    /**
     * 播放视频(失败后自动切换码流再播放)
     *
     * @param payload 摄像机信息
     */
    public void playPayloadWithRetry(PayloadBean payload) {
        // The stream type is reloaded from the configured default on every call.
        streamType = AppConfig.getInstance().getStreamType();
        if (payload == null) {
            return;
        }
        touchHandler.setPayload(payload);
        this.payload = payload;
        autoRetry = true;
        startPlay();
        updateStreamIcon();

        // PTZ is closed on a new play; updatePtzLayout uses views bound only by layout 3.
        if (ptzEnabled) {
            ptzEnabled = false;
            updatePtzLayout();
        }
    }

    /**
     * 抓拍方法
     */
    public void takeSnapshot() {
        // Both snapshot paths need an active stream.
        if (!isPlaying()) {
            showToast(context.getString(R.string.error_live_snap_un_ava));
            return;
        }
        // The preference chooses a server-side snapshot through the API or a local frame capture.
        if (AppPreferences.getInstance().getBoolean("user_snap_setting", false)) {
            BelvilorApi.getInstance().devSnap(this, payload.getDeviceId(),
                new HttpCallback<BaseBean>() {
                    @Override
                    public void onSucceed(BaseBean result) {
                        // Success reports event 4002 and toasts; a failure with a description
                        // shows it; a failure without one stays silent.
                        if (result.isSuccess()) {
                            EventReporter.reportResult(4002, true);
                            showToast(context.getString(R.string.module_snap_success_toast));
                        } else if (!TextUtils.isEmpty(result.getResultDesc())) {
                            showToast(result.getResultDesc());
                        }
                    }

                    @Override
                    public void onFail(Exception ex) {
                        EventReporter.reportResult(4002, false);
                        showToast(context.getString(R.string.module_snap_fail_toast));
                    }
                });
        } else {
            BaseActivity activity = ActivityStack.getInstance().currentActivity();
            PermissionUtils.requestPermissions("PERMISSION_SNAP", activity,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (layoutType != 2 && layoutType != 4) {
                            setFullscreen(fullscreen);
                        }

                        if (isPlaying()) {
                            // A fresh empty file is created, the player is asked to write the
                            // frame there, and the record is saved; the success toast follows
                            // right after the snap call.
                            String snapPath = getLocalSnapPath();
                            videoView.snap(snapPath);
                            saveSnapshot(context, payload.getDeviceId(), System.currentTimeMillis(), snapPath);

                            showToast(context.getString(R.string.module_snap_success_toast));
                        } else {
                            showToast(context.getString(R.string.module_snap_success_toast_again));
                        }
                    }

                    @Override
                    public void onRequesting() {

                    }

                    @Override
                    public void onDenied() {
                        if (layoutType != 2 && layoutType != 4) {
                            setFullscreen(fullscreen);
                        }
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 显示Toast消息.
     *
     * @param text 需要显示的文本
     */
    public void showToast(String text) {
        ToastUtil.showToast(context, text);
    }

    /**
     * 保存快照.
     *
     * @param context 上下文信息
     * @param cameraId    通道号
     * @param snap_time    抓拍时间
     * @param pic_name   图片路径
     */
    public void saveSnapshot(Context context, String cameraId, long snap_time, String pic_name) {
        // The record is keyed by the current user id and cameraId; its image name comes from the
        // current payload's device name, not from a parameter.
        SnapFileRecord cachedSnapBean = new SnapFileRecord(AppInfo.getSettingsStore().getUserId(),
            cameraId);
        // 设置抓拍时间
        cachedSnapBean.setSnapTime(snap_time);
        // 设置抓拍图片路径
        cachedSnapBean.setImagePath(pic_name);
        cachedSnapBean.setImageName(payload.getDeviceName());

        // After saving the record, the file is passed to the media scanner and the snapshot is
        // reported as event 4001.
        cachedSnapBean.save();

        // 更新系统相册
        MediaFileUtils.scanMediaFile(pic_name, context);

        // 本地抓拍完毕
        EventReporter.reportResult(4001, true);

        UsageReporter.reportUsage2(this, 4001, 0);
    }

    /**
     * 设置布局类型
     *
     * @param type 1.portrait 2.portrait_four 3.landscape 4.landscape_four
     */
    public void setLayoutType(int type) {
        // The previous control layout is removed first, so the container holds only one layout.
        layoutType = type;
        if (playLayout != null) {
            playContainer.removeView(playLayout);
        }
        switch (type) {
            case 1:
                playLayout = inflater
                    .inflate(R.layout.view_camera_play_portrait, playContainer, false);
                playContainer.addView(playLayout);
                break;
            case 2:
                playLayout = inflater
                    .inflate(R.layout.view_camera_play_four_portrait, playContainer, false);
                playContainer.addView(playLayout);
                break;
            case 3:
                playLayout = inflater
                    .inflate(R.layout.view_camera_play_landscape, playContainer, false);
                playContainer.addView(playLayout);
                break;
            case 4:
                playLayout = inflater
                    .inflate(R.layout.view_camera_play_four_landscape, playContainer, false);
                playContainer.addView(playLayout);
                break;
        }
        // Rebinds button fields, listeners, overlay and icons to the new layout.
        bindLayoutViews(playLayout, type);
    }

    private void bindLayoutViews(View view, int type) {
        // Detaches listeners from views registered by earlier bindings before new ones are
        // attached.
        for (View of : clickableViews) {
            of.setOnClickListener(null);
            of.setOnTouchListener(null);
        }
        if (view != null) {
            view.setOnTouchListener(null);
        }
        switch (type) {
            case 1:
                // portrait
                cameraNameText = view.findViewById(R.id.tv_camera_name);
                videoInfoView = view.findViewById(R.id.view_camera_play_lin_video);
                timeText = view.findViewById(R.id.view_camera_play_tv_time);
                playButton = view.findViewById(R.id.btn_play);
                muteButton = view.findViewById(R.id.btn_audio_mute);
                streamSwitchButton = view.findViewById(R.id.btn_stream_switch);
                fullscreenButton = view.findViewById(R.id.btn_fullscreen);

                setViewClickListener(playButton, muteButton, streamSwitchButton, fullscreenButton);

                updateStreamIcon();
                break;
            // The four-window portrait layout binds only the name view; no buttons get listeners.
            case 2:
                cameraNameText = view.findViewById(R.id.tv_camera_name);
                break;
            case 3:
                // landspace
                cameraNameText = view.findViewById(R.id.tv_camera_name);

                playButton = view.findViewById(R.id.btn_play);
                muteButton = view.findViewById(R.id.btn_audio_mute);
                streamSwitchButton = view.findViewById(R.id.btn_stream_switch);
                snapButton = view.findViewById(R.id.btn_snap);
                videoButton = view.findViewById(R.id.btn_video);
                fullscreenButton = view.findViewById(R.id.btn_fullscreen);
                ptzButton = view.findViewById(R.id.btn_ptz);
                ptzLayout = view.findViewById(R.id.layout_ptz);
                ptzControlLayout = view.findViewById(R.id.layout_ptz_ctrl);
                zoomButton = view.findViewById(R.id.btn_zoom);

                videoInfoView = view.findViewById(R.id.view_camera_play_lin_video);
                timeText = view.findViewById(R.id.view_camera_play_tv_time);

                setViewClickListener(playButton, muteButton, streamSwitchButton, fullscreenButton,
                    snapButton, ptzButton, zoomButton, videoButton);

                // Permission code 116 shows or hides the record button.
                if (AppInfo.getPermissionCodes().contains(116)) {
                    videoButton.setVisibility(VISIBLE);
                } else {
                    videoButton.setVisibility(GONE);
                }

                // PTZ pad and lens buttons get the shared touch listener rather than click
                // handling; ids missing from the layout are skipped.
                registerTouchViews(view, R.id.layout_ptz, R.id.image_light_up, R.id.image_light_down,
                    R.id.image_focus_near, R.id.image_focus_far, R.id.image_zoom_in,
                    R.id.image_zoom_out, R.id.btn_ptz_up, R.id.btn_ptz_down, R.id.btn_ptz_left,
                    R.id.btn_ptz_right, R.id.btn_ptz_left_up, R.id.btn_ptz_left_down,
                    R.id.btn_ptz_right_up, R.id.btn_ptz_right_down);
                updateStreamIcon();

                // 服务端抓拍与本地抓拍使用不同的权限码
                if (AppPreferences.getInstance().getBoolean("user_snap_setting", false)) {
                    snapButton.setVisibility(AppInfo.getPermissionCodes().contains(108) ? VISIBLE : GONE);
                } else {
                    snapButton.setVisibility(AppInfo.getPermissionCodes().contains(110) ? VISIBLE : GONE);
                }
                break;
            // The four-window landscape layout uses btn_cam_video_* ids, which onClick maps to the
            // same actions.
            case 4:
                cameraNameText = view.findViewById(R.id.tv_camera_name);
                playButton = view.findViewById(R.id.btn_cam_video_play);
                cameraSnapButton = view.findViewById(R.id.btn_cam_video_snap);
                muteButton = view.findViewById(R.id.btn_cam_video_mute);
                setViewClickListener(cameraSnapButton, playButton, muteButton);

                // 服务端抓拍与本地抓拍使用不同的权限码
                if (AppPreferences.getInstance().getBoolean("user_snap_setting", false)) {
                    cameraSnapButton.setVisibility(AppInfo.getPermissionCodes().contains(108) ? VISIBLE : GONE);
                } else {
                    cameraSnapButton.setVisibility(AppInfo.getPermissionCodes().contains(110) ? VISIBLE : GONE);
                }
                break;
            default:
                break;
        }

        // Restores the device name on the new layout when already playing.
        if (isPlaying() && cameraNameText != null) {
            cameraNameText.setText("【" + payload.getDeviceName() + "】");
        }

        setupOverlay(view);

        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch anywhere on the layout closes an open stream menu and turns auto-hide
                // back on.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    overlayController.setAutoHideEnabled(true);
                }
                // Only ACTION_DOWN toggles the overlay, and not while zoomed; returning false
                // leaves the touch unconsumed.
                if (!zoomOn && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    overlayController.toggle();
                }
                return false;
            }
        });

        // The new layout's buttons start with default icons, so both are refreshed here.
        updatePlayIcon();
        updateMuteIcon();
    }

    private void setupOverlay(View view) {
        // Bars are looked up in the new layout; bindViews gets null for its last two views.
        View topView = view.findViewById(R.id.layout_top);
        View bottomView = view.findViewById(R.id.layout_bottom);
        overlayController.bindViews(topView, bottomView, null, null);
    }

    private void registerTouchViews(View view, int... resIds) {
        for (int resId : resIds) {
            View v = view.findViewById(resId);
            if (v != null) {
                clickableViews.add(v);
                v.setOnTouchListener(touchListener);
            }
        }
    }

    /**
     * 全局或后台设置全屏状态
     *
     * @param fullscreen 是否全屏
     */
    public void setFullscreen(boolean fullscreen) {

        // setFullscreen is a public entry for global or background changes of the fullscreen
        // state.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        this.fullscreen = fullscreen;
        /** 设置全屏之后，云台不可操作了 */
        ptzEnabled = false;

        BaseActivity activity = ActivityStack.getInstance().currentActivity();
        // Entering fullscreen switches to layout 3 then the activity's fullscreen mode; leaving
        // sets translucent mode then layout 1. The current activity is used without a null check.
        if (fullscreen) {
            setLayoutType(3);
            activity.setFullScreenMode();
        } else {
            activity.setTranslucentMode();
            setLayoutType(1);
        }

        // The new layout starts with recording UI hidden, so an ongoing recording's style is
        // reapplied.
        if (recording) {
            if (fullscreen) {
                setLandscapeVideoStyle(true);
            } else {
                setPortraitVideoStyle(true);
            }
        }

        setZoom(false);
    }

    /**
     * Null views are skipped; the others are remembered for unbinding and route clicks to onClick.
     */
    private void setViewClickListener(View... views) {
        for (View v : views) {
            if (v == null) {
                continue;
            }
            clickableViews.add(v);
            v.setOnClickListener(this);
        }
    }

    /**
     * Skipped when no activity is current.
     */
    private void requestFullscreen(boolean landscape) {
        BaseActivity activity = ActivityStack.getInstance().currentActivity();
        if (activity != null) {
            activity.setLandscape(landscape);
        }
    }

    /**
     * 当前是否开启了语音
     */
    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    /**
     * 设置语音开启
     *
     * @param voiceOpen 是否打开声音
     */
    public void setVoiceEnabled(boolean voiceOpen) {
        // Disabling always applies; enabling is refused with a toast while not playing.
        if (voiceEnabled == voiceOpen) {
            return;
        }

        if (!isPlaying() && voiceOpen) {
            showToast(context.getString(R.string.error_live_voice));
        } else {
            this.voiceEnabled = voiceOpen;
            if (videoView != null) {
                videoView.openVoice(voiceOpen);
            }
            updateMuteIcon();
        }
    }

    /**
     * 设置云台
     */
    private void setPtzEnable(boolean ptz) {
        if (!AppInfo.getPermissionCodes().contains(118)) {
            ToastUtil.showToastResource(context, R.string.module_video_permission_denied);
            return;
        }
        if (!isPlaying()) {
            ToastUtil.showToastResource(context, R.string.error_live_ptz_un_ava);
        } else {
            // Device type 1 does not support PTZ; a message is shown and nothing changes.
            if (payload.getDeviceType() == 1) {
                ToastUtil.showToast(context,
                    context.getString(R.string.module_camera_feature_isnot_support));
                return;
            }
            // Zoom is turned off first; the PTZ layout hides the zoom button, so both cannot be on
            // together.
            if (zoomOn) {
                setZoom(false);
            }

            ptzEnabled = ptz;
            updatePtzLayout();
        }

    }

    /**
     * Returns at once when unchanged; while not playing, any change is refused with a toast.
     */
    public void setZoom(boolean open) {
        if (zoomOn == open) {
            return;
        }

        if (!isPlaying()) {
            showToast(context.getString(R.string.error_live_zoom_un_ava));
        } else {
            zoomOn = open;
            zoomLayout.setOpen(zoomOn);
            if (!zoomOn) {
                zoomLayout.resetZoom();
            } else {
                zoomLayout.animateZoomIn();
            }
            // Auto-hide is off while zoomed, so the controls stay visible.
            overlayController.setAutoHideEnabled(!zoomOn);
            if (zoomButton != null) {
                zoomButton.setSelected(zoomOn);
            }
        }

    }

    /**
     * 切换码流
     */
    private void switchStreamType(int streamType) {
        // Recording stops even when the same stream is picked; a different stream restarts through
        // playPayload, so no automatic switch follows a failure.
        stopRecord(false);
        if (this.streamType != streamType) {
            this.streamType = streamType;
            updateStreamIcon();
            playPayload(payload, true);
        }
    }

    /**
     * Items are added main then sub, so child i is stream i + 1; showStreamMenu relies on this
     * order.
     */
    private void initMenu(Context context) {
        menuItemWidth = ScreenUtils.dpToPx(80f);
        menuItemHeight = ScreenUtils.dpToPx(60f);
        menuLayout = new LinearLayout(context);
        menuLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackgroundResource(R.color.common_cover);
        menuLayout
            .setLayoutParams(new ViewGroup.LayoutParams(menuItemWidth, menuItemHeight));

        addMenuItem(context, STREAM_MAIN);
        addMenuItem(context, STREAM_SUB);

        // The last argument makes the popup focusable.
        popupWindow = new PopupWindow(menuLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
    }

    /**
     * Highlights the current stream's row, then opens the menu centered above the button with
     * auto-hide off.
     */
    private void showStreamMenu(View view) {
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            Context context = view.getContext();
            TextView textView = (TextView)menuLayout.getChildAt(i);
            textView.setTextColor((i + 1) == streamType ? context.getResources()
                .getColor(R.color.dark_red) : context.getResources().getColor(R.color.text_white));
        }
        // Centers the menu on the button: a 100 px button and an 80 px menu give xOffset 10;
        // yOffset lifts it by the button height plus the full menu height, placing it just above.
        int xOffset = (view.getWidth() - menuItemWidth) / 2;
        int yOffset = 0 - view.getHeight() - menuItemHeight;
        overlayController.setAutoHideEnabled(false);
        // Shown while not focusable; PopupWindow applies the later setFocusable(true) only on its
        // next show or update.
        popupWindow.setFocusable(false);
        popupWindow.showAsDropDown(view, xOffset, yOffset);
        popupWindow.setFocusable(true);
    }

    private void addMenuItem(final Context context, final int streamType) {

        TextView textView = new TextView(context);
        textView.setTextSize(14f);
        textView.setTextColor(context.getResources().getColor(R.color.text_white));
        textView.setText(context.getString(streamType == STREAM_MAIN ? R.string.common_txt_main
            : R.string.common_txt_sub));
        textView.setGravity(Gravity.CENTER);
        // Picking an item switches the stream, turns auto-hide back on and closes the menu.
        textView.setOnClickListener(view -> {
            switchStreamType(streamType);
            overlayController.setAutoHideEnabled(true);
            popupWindow.dismiss();
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(menuItemWidth,
            menuItemHeight / 2);
        menuLayout.addView(textView, params);
    }

    /**
     * Uses zoomButton, ptzControlLayout and ptzLayout, which only layout 3 binds; PTZ on hides
     * zoom, shows the pad and keeps the overlay visible.
     */
    private void updatePtzLayout() {
        if (ptzEnabled) {
            zoomButton.setVisibility(View.GONE);
            ptzControlLayout.setVisibility(View.VISIBLE);
            ptzLayout.setVisibility(VISIBLE);
            overlayController.show();
        } else {
            zoomButton.setVisibility(View.VISIBLE);
            ptzControlLayout.setVisibility(View.GONE);
            ptzLayout.setVisibility(GONE);
        }
        overlayController.setAutoHideEnabled(!ptzEnabled);
    }

    /**
     * True makes the fullscreen button finish the current activity.
     */
    public void setExitView(boolean exit) {
        this.exitOnFullscreen = exit;
    }


    /**
     * onPlayStateChanged fires on player codes 20002 and 20007, onTalkStateChanged on 20019 and
     * 20018, onErrorMessage on 10017, and onTalkRequested when the mute button enables voice.
     */
    public interface VideoPlayListener {

        void onPlayStateChanged(boolean playing);

        void onTalkStateChanged(boolean talking);

        void onTalkRequested(String cameraId);

        void onErrorMessage(String error);
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    public void setVideoPlayListener(VideoPlayListener listener) {
        this.playListener = listener;
    }
}
