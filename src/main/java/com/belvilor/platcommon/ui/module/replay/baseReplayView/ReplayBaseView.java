/*
 * Replay video panel that wraps an AllVideoView, turns its numeric state callbacks into a
 * RePlayStatus and into calls on a VideoPlayListener, and adds recording and snapshot actions on
 * top. The status field is written only by the player listener bound in bindPlayerListeners. It is
 * read by isPlaying, isPaused and the interrupt branch, so snap and startRecord work only after
 * the player has reported STATE_PLAYING or STATE_RESUMED. Recording runs through startRecord, a
 * storage permission request, checkSdcardAndRecord and beginRecord, after which MSG_RECORD_DATA
 * payloads are fed to the VideoRecorder. A snapshot either goes to a server request or becomes a
 * local file plus a SnapFileRecord, chosen by a stored preference. setActivity must be called
 * before recording or local snapping, and release drops the listener, recorder and activity.
 */
package com.belvilor.platcommon.ui.module.replay.baseReplayView;

import com.belvilor.platcommon.utils.Logger2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.basemodule.base.view.MessageView;
import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.platcommon.AppConfig;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.cache.SnapFileRecord;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.utils.DateUtil;
import com.belvilor.platcommon.utils.EventReporter;
import com.belvilor.platcommon.utils.MediaFileUtils;
import com.belvilor.platcommon.utils.PermissionUtils;
import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.utils.UsageReporter;
import com.belvilor.platcommon.utils.VideoRecorder;
import com.belvilor.platcommon.dialog2.ConfirmDialog;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.wisdom.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 回放展示区域
 *
 */
public class ReplayBaseView extends FrameLayout implements MessageView, LifecycleOwner {
    /**
     * 播放状态
     */
    private RePlayStatus status = RePlayStatus.NONE;

    /**
     * activity，主要用于请求权限时使用
     */
    private Activity activity;

    /**
     * 是否开启声音
     */
    private boolean voiceOpen = false;

    /**
     * 录制视频的工具类
     */
    private VideoRecorder recorder;

    /**
     * 视频播放区域
     */
    private AllVideoView videoView;

    /**
     * 业务类型
     */
    private int bussinessId;

    /**
     * 正在录制
     */
    private boolean recording;

    /**
     * 播放监听器
     */
    private ReplayBaseView.VideoPlayListener videoPlayListener;

    /**
     * 生命周期管理
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Folder name under external storage for local snapshots, set by setPackName and read only in
     * getLocalSnapPath.
     */
    private String packName;

    /**
     * 调度点位ID
     */
    private String deviceId;

    /**
     * 摄像机名称
     */
    private String deviceName;

    /**
     * 提示区域View
     */
    private TextView tvTips;

    /**
     * 控制区域的容器
     */
    private FrameLayout controlContainer;

    /**
     * 执行抓拍操作的待取消call
     */
    private com.hjq.http.request.PostRequest mSnapCall;

    /**
     * 菊花等待组件
     */
    private ProgressBar progressBar;

    private ImageView mIvPlay;

    /**
     * 上下文引用
     */
    private Context viewContext;

    /**
     * Goes through the two-argument constructor to the full one with null attributes, so
     * bussinessId keeps its default of 0.
     */
    public ReplayBaseView(@NonNull Context context) {
        this(context, null);
    }

    public ReplayBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.viewContext = context;

        // 业务类型
        if (attrs != null) {
            // Reads index 0 of the AllVideoViewType styleable and falls back to 1 when the
            // attribute is absent. This must run before initLayout, because initViews hands
            // bussinessId to the player.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AllVideoViewType);
            this.bussinessId = typedArray.getInt(0, 1);
            typedArray.recycle();
        }

        this.initLayout(context);
    }

    /**
     * 初始化布局和视图
     */
    private void initLayout(Context context) {
        // Inflates into this FrameLayout itself, so the findViewById calls in initViews find the
        // player, tip text and containers among this view's children.
        inflate(context, R.layout.replayer_base_view, this);

        this.initViews();
    }

    /**
     * 检查Sdcard容量
     */
    private void checkSdcardAndRecord() {
        // Without a mounted card, only a tip is shown and no recording starts.
        if (!MediaFileUtils.isSdCardMounted()) {
            showTextRes(R.string.module_sdcard_unusable);
            return;
        }

        // The value is in MB, as the method name says.
        long sdCardSpace = MediaFileUtils.getAvailableStorageMB();

        // 内存空间不足200M，则提示
        if (sdCardSpace < 200) {
            // Below 200 MB the user must confirm first, and confirming records anyway. For
            // example, 150 MB free shows this dialog, while 500 MB goes straight to beginRecord.
            ConfirmDialog dialog = new ConfirmDialog(viewContext, new DialogActionListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    beginRecord(viewContext);
                }

                @Override
                public void onCancel(Dialog dialog) {
                    // Cancelling starts no recording; it only re-applies full-screen mode on the
                    // top activity when that activity is not in portrait.
                    ActivityStack stack = ActivityStack.getInstance();
                    BaseActivity faceActivity = stack.currentActivity();

                    if (!ScreenUtils.isPortrait(faceActivity)) {
                        faceActivity.setFullScreenMode();
                    }
                }
            });
            // The back key may cancel the dialog, but touches outside it may not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            dialog.setMessage(viewContext.getString(R.string.module_sdcard_no_enough_capacity));
        }
        else {
            // 空间大于200M，直接进行录制操作
            beginRecord(viewContext);
        }
    }

    /**
     * 设置回调
     */
    private void bindPlayerListeners() {
        // 播放器状态监听器
        this.videoView.setOnPlayerstateListener(
            (errorCode, errorMsg) -> {
                // The first argument carries both the state codes and the message codes from
                // ReplayStatusCodes. The second is error text for failures and the data payload
                // for MSG_RECORD_DATA.
                Logger2.warn("replay", "onChagnState = code = " + errorCode + "---------msg=" + errorMsg);
                switch (errorCode) {
                    // MSG_PREPARED means the player has been initialized again. An in-progress
                    // recording is stopped and the recorder dropped, so the next startRecord
                    // builds a fresh one; this reset runs only while a listener is set.
                    case ReplayStatusCodes.MSG_PREPARED:
                        if (ReplayBaseView.this.videoPlayListener != null) {
                            ReplayBaseView.this.videoPlayListener.onPrepared();

                            // 录像录制过程中，如果播放器重新初始化，设置为空，让其重新开始
                            if (recorder != null) {
                                stopRecord();
                                recorder = null;
                            }
                        }
                        break;

                    case ReplayStatusCodes.MSG_RECORD_DATA:
                        // Payloads reach the recorder only while a recorder object exists, that
                        // is, from beginRecord until MSG_PREPARED or release drops it.
                        if (recorder != null) {
                            recorder.saveVideo(errorMsg);
                        }
                        break;

                    case ReplayStatusCodes.MSG_RETRY:
                        // 通知activity 处理 重新获取播放地址
                        if (ReplayBaseView.this.videoPlayListener != null) {
                            ReplayBaseView.this.videoPlayListener.onRetry();
                        }
                        break;

                    case ReplayStatusCodes.STATE_PAUSED:
                        // 已暂停
                        status = RePlayStatus.PAUSE;
                        if (ReplayBaseView.this.videoPlayListener != null) {
                            ReplayBaseView.this.videoPlayListener.onPause();
                        }
                        break;

                    case ReplayStatusCodes.STATE_PLAYING:
                        // 已播放
                        progressBar.setVisibility(GONE);
                        tvTips.setVisibility(GONE);

                        status = RePlayStatus.PLAYING;
                        if (ReplayBaseView.this.videoPlayListener != null) {
                            ReplayBaseView.this.videoPlayListener.onPlayStart();
                        }

                        break;

                    case ReplayStatusCodes.STATE_RESUMED:
                        // 已恢复播放
                        status = RePlayStatus.PLAYING;
                        if (ReplayBaseView.this.videoPlayListener != null) {
                            ReplayBaseView.this.videoPlayListener.onResume();
                        }

                        break;

                    case ReplayStatusCodes.STATE_ENDED:
                        // 结束播放
                        status = RePlayStatus.END;
                        // On a natural end, status becomes END before the player is stopped and
                        // onPlayEnd fires.
                        if (videoView != null) {
                            videoView.reStop();
                        }

                        if (ReplayBaseView.this.videoPlayListener != null) {
                            ReplayBaseView.this.videoPlayListener.onPlayEnd();
                        }
                        break;

                    case ReplayStatusCodes.STATE_FINISHED:
                        // Like STATE_ENDED, this stops the player and fires onPlayEnd, but it
                        // leaves status as it was.
                        if (videoView != null) {
                            videoView.reStop();
                        }

                        if (ReplayBaseView.this.videoPlayListener != null) {
                            ReplayBaseView.this.videoPlayListener.onPlayEnd();
                        }
                        break;

                    // Buffering codes are ignored, so the spinner is not driven by them.
                    case ReplayStatusCodes.STATE_BUFFERING:
                    case ReplayStatusCodes.STATE_BUFFERED:
                        break;

                    case ReplayStatusCodes.STATE_OPEN_FAILED:
                        // 播放失败，提示错误码
                        progressBar.setVisibility(GONE);
                        tvTips.setVisibility(View.VISIBLE);
                        // The tip appends errorCode, which in this branch always equals
                        // STATE_OPEN_FAILED, so the failure text ends in 20014.
                        tvTips.setText(viewContext.getText(R.string.video_failed_code).toString() + String.valueOf(errorCode));

                        status = RePlayStatus.ERROR;
                        // This code marks ERROR and stops the player; no listener
                        // callback is made here.
                        ReplayBaseView.this.stopPlay();

                        break;

                    case ReplayStatusCodes.STATE_STOPPED:
                        // 已停止
                        status = RePlayStatus.STOPPED;
                        // Stopping hides the spinner but not the tip, so an error text shown
                        // earlier stays visible.
                        progressBar.setVisibility(GONE);

                        if (ReplayBaseView.this.videoPlayListener != null) {
                            ReplayBaseView.this.videoPlayListener.onStopped();
                        }

                        break;

                    case ReplayStatusCodes.STATE_BROKEN:
                    case ReplayStatusCodes.STATE_INTERRUPTED:
                        // 暂停状态下的中断不处理
                        if (status != RePlayStatus.PAUSE) {
                            // 已结束播放
                            if (videoView != null) {
                                videoView.reStop();
                            }

                            status = RePlayStatus.ERROR;
                            progressBar.setVisibility(GONE);
                            tvTips.setVisibility(View.VISIBLE);
                            tvTips.setText(R.string.video_url_playe_error);

                            if (ReplayBaseView.this.videoPlayListener != null) {
                                ReplayBaseView.this.videoPlayListener.onErrorCode(errorCode, errorMsg);
                                ReplayBaseView.this.videoPlayListener.onPlayEnd();
                            }
                        }

                        break;

                    default:
                        break;
                }
            });

        // Speed changes are forwarded to the listener unchanged.
        this.videoView.setOnPlaybackListener((speed) -> {
            if (ReplayBaseView.this.videoPlayListener != null) {
                ReplayBaseView.this.videoPlayListener.onSpeedChanged(speed);
            }
        });
    }

    /**
     * 初始化中间播放区域View
     */
    private void initViews() {
        this.tvTips = (TextView) findViewById(R.id.tv_tip);
        this.videoView = (AllVideoView) findViewById(R.id.video_view);
        this.mIvPlay = (ImageView) findViewById(R.id.video_play);
        this.videoView.setBussinessId(this.bussinessId);
        this.controlContainer = (FrameLayout) findViewById(R.id.play_container);

        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // 回调处理
        this.bindPlayerListeners();
    }

    /**
     * 暂停
     */
    public void pausePlay() {
        // Only asks the player to pause; status changes when STATE_PAUSED comes back through the
        // listener.
        if (videoView != null) {
            videoView.pause(true);
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Recording is stopped before playback. The listener is cleared only after both, so any
        // callbacks raised synchronously while stopping can still reach it.
        this.stopRecord();
        this.stopPlay();

        // 录制视频的工具类
        if (recorder != null) {
            recorder = null;
        }

        // 播放监听器
        if (videoPlayListener != null) {
            videoPlayListener = null;
        }

        // activity
        if (activity != null) {
            activity = null;
        }

        // A pending server snapshot request is cancelled, but mSnapCall itself keeps its
        // reference.
        if (mSnapCall != null) {
            mSnapCall.cancel();
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * 获取本地快照的存放地址
     *
     * @return
     */
    public String getLocalSnapPath() {
        // A single millisecond timestamp names the file as Snap_ followed by the yyyyMMddHHmmssSSS
        // pattern and .jpg.
        final long sec = System.currentTimeMillis();

        StringBuilder filePath = new StringBuilder();
        // Builds external storage, then packName, then image/. If setPackName was never called,
        // StringBuilder writes the text null as that folder name.
        filePath.append(Environment.getExternalStorageDirectory()).append("/").append(packName).append("/").append("image/");

        File file = new File(filePath.toString());
        if (!file.exists()) {
            file.mkdirs();
        }

        filePath.append("Snap_").append(DateUtil.formatDate(new Date(sec), "yyyyMMddHHmmssSSS")).append(".jpg");
        file = new File(filePath.toString());
        // An existing file of the same name is deleted and an empty one created. On IOException
        // the stack trace is printed and the path is still returned.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file.getPath();
    }

    /**
     * 唤醒
     */
    public void resumePlay() {
        // Status returns to PLAYING only when the player reports STATE_RESUMED.
        if (videoView != null) {
            videoView.resume(true);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // reStop is also used for END, FINISHED, the error branches and replayRecord. It does not
        // touch status, which changes only when STATE_STOPPED arrives.
        if (videoView != null) {
            videoView.reStop();
        }
    }

    /**
     * 停止录像
     */
    public void stopRecord() {
        // Acts only when a recorder exists. It stops the recorder first, then the player's
        // recording, and clears the flag. The recorder reference is kept until MSG_PREPARED or
        // release drops it.
        if (recorder != null) {
            recorder.stopRecording();

            // 内核停止录像
            videoView.endRecord();
            recording = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view's own Lifecycle follows the window: attaching gives ON_CREATE and detaching
        // gives ON_DESTROY, with visibility changes adding START/RESUME and PAUSE/STOP in between.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Events are sent in pairs so the registry moves through each state in order. For example,
        // becoming visible goes from CREATED to STARTED to RESUMED.
        if (visibility == VISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        else if (visibility == GONE || visibility == INVISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    /**
     * This is needed for permission requests; startRecord and the local snap route return without
     * any tip while it is null.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setControlIsShow(boolean show) {
        if (this.controlContainer != null) {
            this.controlContainer.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * 接口 控件显示
     *
     * @param panelView
     */
    public void setControlView(View panelView) {
        // Adds without removing anything, so repeated calls stack panels in the container;
        // removeControlView takes them out.
        if (this.controlContainer != null) {
            this.controlContainer.addView(panelView);
        }
    }

    /**
     * 设置对应的包名
     *
     * @param packName
     */
    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setProgressIsShow(boolean show) {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setTips(String text) {
        if (this.tvTips != null) {
            this.tvTips.setText(text);
        }
    }

    public void setTipsIsShow(boolean show) {
        if (this.tvTips != null) {
            this.tvTips.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * 接口 播放回调
     *
     * @param listener
     */
    public void setVideoPlayListener(ReplayBaseView.VideoPlayListener listener) {
        // The listener is read at each callback and may be null; every call site in this class
        // checks it first.
        this.videoPlayListener = listener;
    }

    /**
     * 音频开启状态修改
     *
     * @param open
     */
    public void setVoiceIsOpen(boolean open) {
        // Only sets the flag returned by isVoiceOpen; the player's sound is changed separately by
        // switchVoice.
        this.voiceOpen = open;
    }

    /**
     * 判断当前是否在播放
     *
     * @return
     */
    public boolean isPlaying() {
        // Only PLAYING counts, so PAUSE, END, ERROR, STOPPED and NONE all give false.
        return status == RePlayStatus.PLAYING;
    }

    /**
     * 是否录像中
     *
     * @return
     */
    public boolean isRecording() {
        // Set true in beginRecord and false in stopRecord.
        return recording;
    }

    /**
     * 是否已开启声音
     *
     * @return
     */
    public boolean isVoiceOpen() {
        return voiceOpen;
    }

    /**
     * 开始或停止录制视频
     */
    public void startRecord(String deviceId, String deviceName) {
        // 录制权限
        if (!AppInfo.getPermissionCodes().contains(116)) {
            // Reached when code 116 is missing from the user's permission codes; nothing else runs
            // after the tip.
            showTextRes(R.string.module_snap_permission_denied);
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, and both show the select-camera tip.
        if (TextUtils.isEmpty(deviceId)) {
            showTips(viewContext.getString(R.string.module_camera_select_first));
            return;
        }

        // The ids are stored before the playing check, so beginRecord, which runs later from a
        // callback, builds the recorder with them.
        this.deviceId = deviceId;
        this.deviceName = deviceName;

        // 录像时，视频状态必须为播放
        if (!this.isPlaying()) {
            showTips(viewContext.getString(R.string.error_live_video_un_ava));
            return;
        }

        // Without an activity no permission request can be made, so the call ends here with no
        // tip.
        if (activity == null) {
            return;
        }

        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onGranted() {
                // 处理开始录制
                {
                    ActivityStack stack = ActivityStack.getInstance();
                    BaseActivity faceActivity = stack.currentActivity();

                    if (!ScreenUtils.isPortrait(faceActivity)) {
                        faceActivity.setFullScreenMode();
                    }
                }

                // Playback may have changed while the permission prompt was up, so the playing
                // state is checked again.
                if (!isPlaying()) {
                    showTips(viewContext.getString(R.string.error_live_video_un_ava));
                    return;
                }

                // 已在录制，则停止录制
                if (recording) {
                    // The same entry point toggles recording: a call made while recording stops it
                    // instead of starting another.
                    stopRecord();
                }
                else {
                    // Starting goes through the storage check, which may ask for confirmation
                    // before beginRecord runs.
                    checkSdcardAndRecord();
                }
            }

            @Override
            public void onDenied() {
                {
                    ActivityStack stack = ActivityStack.getInstance();
                    BaseActivity faceActivity = stack.currentActivity();

                    if (!ScreenUtils.isPortrait(faceActivity)) {
                        faceActivity.setFullScreenMode();
                    }
                }
            }

            @Override
            public void onRequesting() {
            }
        };

        // 请求权限
        PermissionUtils.requestPermissions("PERMISSION_VIDEO", activity, permissionCallback, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 开始录像
     */
    private void beginRecord(Context context) {
        // Each start builds a new recorder for the stored device. onTick passes each saved file
        // name to onRecordSaved, and a save failure stops recording.
        recorder = new VideoRecorder(deviceId, deviceName, context, new VideoRecorder.RecordCallback() {
            @Override
            public void onTick(String fileName) {
                if (videoPlayListener != null) {
                    videoPlayListener.onRecordSaved(fileName);
                }
            }

            @Override
            public void onSaveSucceeded() {
            }

            @Override
            public void onSaveFailed() {
                stopRecord();
            }
        });

        // The player records into the directory the recorder reports. The recording flag and
        // onRecordStart are set only after both have started.
        recorder.startRecording();
        videoView.startRecord(recorder.getTempDir());
        recording = true;

        // 回调通知录制成功
        if (videoPlayListener != null) {
            videoPlayListener.onRecordStart();
        }
    }

    /**
     * 是否已暂停播放
     *
     * @return
     */
    public boolean isPaused() {
        // True only from STATE_PAUSED until the next code that sets status.
        return status == RePlayStatus.PAUSE;
    }

    /**
     * 抓拍
     */
    public void snap(String deviceId, String deviceName) {
        if (TextUtils.isEmpty(deviceId)) {
            showTips(viewContext.getString(R.string.module_camera_select_first));
            return;
        }

        // 抓拍时，视频状态必须为播放
        if (!this.isPlaying()) {
            showTips(viewContext.getString(R.string.error_live_snap_un_ava));
            return;
        }

        this.deviceId = deviceId;
        this.deviceName = deviceName;

        // A stored preference picks the route. True asks the server to take the snapshot, while
        // false, which is also the default, grabs a frame locally.
        boolean remoteOpen = AppPreferences.getInstance().getBoolean("user_snap_setting", false);

        if (remoteOpen) {
            // Server snapshots require permission code 108.
            if (!AppInfo.getPermissionCodes().contains(108)) {
                showTextRes(R.string.module_no_have_snap_platform);
                return;
            }

            {
                // 发送抓拍请求
                if (mSnapCall != null) {
                    // Only one server request is kept: a pending one is cancelled before the new
                    // call replaces it.
                    mSnapCall.cancel();
                }

                mSnapCall = BelvilorApi.getInstance().devSnap(this, deviceId, new com.hjq.http.listener.OnHttpListener<BaseBean>() {

                    @Override
                    public void onSucceed(BaseBean response) {
                        // On success, 4002 is reported as true and the success tip shown. A
                        // non-success reply shows its description and reports nothing, and with an
                        // empty description nothing is shown at all.
                        if (response.isSuccess()) {
                            // 上报用户行为日志
                            EventReporter.reportResult(4002, true);
                            showTips(viewContext.getString(R.string.module_snap_success_toast));
                        }
                        else if (!TextUtils.isEmpty(response.getResultDesc())) {
                            showTips(response.getResultDesc());
                        }
                    }

                    // Any request failure reports 4002 as false and shows the failure tip.
                    @Override
                    public void onFail(Exception ex) {
                        // 上报用户行为日志
                        EventReporter.reportResult(4002, false);
                        showTips(viewContext.getString(R.string.module_snap_fail_toast));
                    }
                });
            }
        }
        else {
            // The local route needs an activity for the storage permission request, and then
            // permission code 110.
            if (activity == null) {
                return;
            }

            if (!AppInfo.getPermissionCodes().contains(110)) {
                showTextRes(R.string.module_no_have_snap_local);
                return;
            }

            {
                PermissionCallback permissionCallback = new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Playback may have stopped while storage permission was being requested,
                        // so the playing state is checked again.
                        if (!isPlaying()) {
                            showTips(viewContext.getString(R.string.error_live_snap_un_ava));
                            return;
                        }

                        ActivityStack stack = ActivityStack.getInstance();
                        BaseActivity faceActivity = stack.currentActivity();

                        if (!ScreenUtils.isPortrait(faceActivity)) {
                            faceActivity.setFullScreenMode();
                        }

                        // An empty file is created first and the player writes the frame to it.
                        // The record is then saved using a time taken just after the frame
                        // request.
                        final String localPath = getLocalSnapPath();
                        videoView.snap(localPath);
                        saveSnapshot(viewContext, deviceId, deviceName, System.currentTimeMillis(), localPath);
                        showTips(viewContext.getString(R.string.module_snap_success_toast));
                    }

                    @Override
                    public void onDenied() {
                        ActivityStack stack = ActivityStack.getInstance();
                        BaseActivity faceActivity = stack.currentActivity();

                        if (!ScreenUtils.isPortrait(faceActivity)) {
                            faceActivity.setFullScreenMode();
                        }
                    }

                    @Override
                    public void onRequesting() {
                    }
                };

                // 权限
                PermissionUtils.requestPermissions("PERMISSION_SNAP", activity, permissionCallback, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }



    /**
     * 保存快照
     *
     * @param deviceId
     * @param deviceName
     * @param sec
     * @param imagePath
     */
    public void saveSnapshot(Context context, String deviceId, String deviceName, long sec, String imagePath) {
        // Saves under the current user and device, with the device name as image name;
        // AppInfo.getSettingsStore() must not be null here.
        SnapFileRecord snapRecord = new SnapFileRecord(AppInfo.getSettingsStore().getUserId(), deviceId);

        // The snapshot time is whatever the caller passes, in milliseconds when it comes from the
        // local snap route.
        snapRecord.setSnapTime(sec);
        snapRecord.setImagePath(imagePath);
        snapRecord.setImageName(deviceName);

        // The record is saved before the media scan and both 4001 reports.
        snapRecord.save();

        // 刷新媒体库
        MediaFileUtils.scanMediaFile(imagePath, context);

        // 上报抓拍结果
        EventReporter.reportResult(4001, true);

        // 上报使用记录
        UsageReporter.reportUsage2(this, 4001, 0);
    }

    /**
     * 展示文字提示
     *
     * @param tip
     */
    public void showTips(String tip) {
        // showText comes from the MessageView interface that this view implements, as does
        // showTextRes, used elsewhere.
        showText(tip);
    }

    /**
     * 播放视频
     *
     * @param videoUrl
     * @param protocol
     */
    public void replayRecord(String videoUrl, int protocol) {
        if (videoView != null) {
            // The current playback is stopped before the URL is checked, so an empty URL leaves
            // the player stopped with an error tip.
            videoView.reStop();

            if (TextUtils.isEmpty(videoUrl)) {
                showTips(viewContext.getString(R.string.video_url_obtained_error));
                return;
            }

            int pclActual = AppConfig.getInstance().getReplayProtocol();
            // Speed is the configured replay speed divided by 40 and truncated, so 80 gives 2 and
            // 60 gives 1. The configured protocol and the caller's protocol are both passed to
            // replay.
            int speedActual = (int) (AppConfig.getInstance().getReplaySpeed() * 1.0 / 40.0);
            videoView.replay(videoUrl, pclActual, speedActual, protocol);
        }
    }

    /**
     * vcr控制
     * @param startTime
     * @param stopTime
     */
    public void controlVcr(double startTime, double stopTime) {
        Logger2.enter();
        if (videoView != null) {
            // The range is passed to the player as given.
            videoView.setVcrControl(startTime, stopTime);
        }
    }

    /**
     * 音频开关
     *
     * @param checked true:开启，false:关闭
     */
    public void switchVoice(boolean checked) {
        if (videoView != null) {
            // Changes the player's sound only; voiceOpen is not updated here.
            videoView.openVoice(checked);
        }
    }

    /**
     * 清除视图
     *
     * @param index
     */
    public void removeControlView(Integer index) {
        if (controlContainer != null) {
            // A null or negative index, such as -1, clears all panels. Otherwise the index must be
            // below getChildCount, and an empty container is left alone.
            if (index == null || index < 0) {
                controlContainer.removeAllViews();
            }
            else {
                if (controlContainer.getChildCount() > 0) {
                    controlContainer.removeViewAt(index);
                }
            }
        }
    }

    /**
     * Receives player and recording events from this view. onErrorCode fires only for broken or
     * interrupted playback and is always followed by onPlayEnd, while an open failure calls
     * neither.
     */
    public interface VideoPlayListener {
        /**
         * 开始录像
         */
        void onRecordStart();

        /**
         * 录像保存成功
         *
         * @param path
         */
        void onRecordSaved(String path);

        /**
         * 播放倍数改变
         *
         * @param speed
         */
        void onSpeedChanged(float speed);

        /**
         * 播放器错误
         *
         * @param errorCode
         * @param errorMsg
         */
        void onErrorCode(int errorCode, String errorMsg);

        /**
         * 准备就绪，在此回调函数中开始进行重新播放
         */
        void onPrepared();

        /**
         * 结束播放
         */
        void onPlayEnd();

        /**
         * 开始播放
         */
        void onPlayStart();

        /**
         * 播放停止
         */
        void onStopped();

        /**
         * 暂停
         */
        void onPause();

        /**
         * 唤醒
         */
        void onResume();

        /**
         * 重新获取播放地址
         */
        void onRetry();
    }
}
