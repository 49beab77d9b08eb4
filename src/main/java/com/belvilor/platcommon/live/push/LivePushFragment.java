/*
 * Hosts the live push screen: it sets the activity to full media mode, builds the publish panel
 * over the same layout, and switches on the close, time and status views once the panel reports a
 * start. Back presses are routed to one of two close confirmations, depending on whether the live
 * has started. PusherListener maps pusher connection, status, statistics and error events onto the
 * status and time texts. The stored liveId links these parts: it decides whether a failure shows
 * the error dialog and whether a prepare event restarts the push.
 */
package com.belvilor.platcommon.live.push;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvilor.app.push.AcLivePusher;
import com.belvilor.app.push.PushStatistics;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.utils.ViewUtil;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;
import sdk.base.core.util.time.TimeFormatUtil;

/**
 * 开启直播视频推流Fragment
 */
public class LivePushFragment extends LazyFragment implements LivePublishPanel.StateListener {

    /** 推流管理面板 */
    private LivePublishPanel publishPanel;
    /** 推流回调接口 */
    private AcLivePusher.PushListener pusherListener = new PusherListener();
    /** 关闭按钮 */
    private View closeButton;
    /** 推流时间 */
    private TextView timeText;
    /** 推流信息 */
    private TextView statusText;
    /** 本地预览View */
    private View previewView;

    /** 直播ID */
    private String liveId;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_module_live_push;
    }

    @Override
    protected void onViewReady(View contentView) {
        // The three activity changes must come before the panel is built, because the panel uses
        // the same activity for dialogs and keyboard hiding.
        super.onViewReady(contentView);

        // 隐藏标题栏
        getBaseActivity().setTitleBarHidden(true);
        // 进入媒体流界面
        getBaseActivity().enterMediaMode();
        // 键盘弹出时平移界面
        getBaseActivity().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The panel wires the back button and publish form in the same content view and reports
        // back through this fragment's onLiveStateChanged.
        publishPanel = new LivePublishPanel(getBaseActivity(), contentView, this);

        previewView = contentView.findViewById(R.id.preview_view);
        timeText = (TextView) contentView.findViewById(R.id.tv_time);
        statusText = (TextView) contentView.findViewById(R.id.tv_status);
        closeButton = contentView.findViewById(R.id.btn_close);

        // The close button only becomes visible after a successful start, so this dialog is the
        // post-start way out.
        closeButton.setOnClickListener(v -> showCloseDialog());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels any start or restart request still pending so its callback does not reach these
        // views after they are destroyed.
        publishPanel.stopLive();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status text is reset to the prepare text each time the fragment resumes.
        statusText.setText(R.string.module_phone_live_prepare);
    }

    @Override
    public boolean isRefreshable() {
        // A visible close button means the live has started, so the fragment's own dialog is used;
        // before that the panel's confirmation is shown. Either way the method returns true.
        if (closeButton.getVisibility() == View.VISIBLE) {
            showCloseDialog();

        } else {
            publishPanel.confirmClose();
        }
        return true;
    }

    /**
     * 弹出二次确定退出对话框
     */
    private void showCloseDialog() {

        showDialogRes(R.string.module_phone_live_close_tip, new DialogActionListener() {

            @Override
            public void onConfirm(Dialog dialog) {
                // finishHost is only reached on confirm; cancel keeps the live going.
                finishHost();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

    @Override
    protected void handleIntent(Intent data) {
        super.handleIntent(data);
    }

    @Override
    public void onLiveStateChanged(boolean isSucceed, String liveUrl) {
        if (isSucceed) {
            // The URL from the panel is what gets stored here, and only its emptiness is checked
            // later.
            liveId = liveUrl;
            closeButton.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);

        } else {
            // 之前创建直播成功后失败
            if (!StringUtils.isEmpty(liveId)) {
                // Before any success, the panel has already shown a toast, so no dialog is added
                // for the first failed start.
                showErrorDialog();
            }
        }
    }

    /**
     * 推流失败通知对话框
     */
    private void showErrorDialog() {

        // The only way out through this dialog is confirm, which closes the host screen.
        showCancelableDialogRes(R.string.module_phone_live_error_tip, false,
                new DialogActionListener() {

                    @Override
                    public void onConfirm(Dialog dialog) {
                        finishHost();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
    }

    /**
     * 推流状态监听
     *
     */
    private class PusherListener implements AcLivePusher.PushListener {

        int retryCount = 0;

        @Override
        public void onConnectionChanged(AcLivePusher.Connection state) {
            // Events can arrive before onViewReady has found the views, so they are dropped until
            // the status text exists.
            if (statusText == null) {
                return;
            }
            if (state == AcLivePusher.Connection.START) {
                statusText.setText(R.string.module_phone_live_connecting);

            } else if (state == AcLivePusher.Connection.CONNECTED) {
                statusText.setText(R.string.module_phone_live_connected);

            } else if (state == AcLivePusher.Connection.CLOSE) {
                statusText.setText(R.string.module_phone_live_connect_lost);
            }
        }

        @Override
        public void onStatusChanged(AcLivePusher.Status status) {
            // 准备阶段，已有直播时重新开启推流
            if (status == AcLivePusher.Status.PREPARE) {
                // When the pusher goes back to prepare after a live exists, the panel asks the
                // server to restart the push for the same live id.
                if (!StringUtils.isEmpty(liveId)) {
                    publishPanel.restartLive();
                }

                if (statusText != null) {
                    ViewUtil.setTextRes(statusText, R.string.module_phone_live_prepare);
                }
            }
            if (status == AcLivePusher.Status.RUNNING) {
                // This branch calls ViewUtil without the null check used for PREPARE.
                ViewUtil.setTextRes(statusText, R.string.module_phone_live_connected);
            }
        }

        @Override
        public void onStatistics(PushStatistics statistics) {
            // 显示推流统计的时间
            ViewUtil.setText(timeText, TimeFormatUtil
                    .formatDuration(statistics.getDuration()));
        }

        @Override
        public void onError(AcLivePusher.Error error) {
            if (timeText != null) {
                // The error dialog is posted through the time view's message queue rather than
                // shown directly from the callback, and it is skipped entirely if the view is not
                // set yet.
                timeText.post(() -> showErrorDialog());
            }

        }
    }
}
