/*
 * Runs the publish form of a phone live stream, from title and visibility entry to starting or
 * restarting the push on the server. Tapping start checks the title and sends a create-and-start
 * request. The shared callback turns the server reply into a start or a failure for the host
 * through StateListener. A live id is stored only after the first success. It gates restartLive
 * and decides whether onLiveFailed shows its own toast. The handle of the last request is kept so
 * that stopLive can cancel it.
 */
package com.belvilor.platcommon.live.push;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.api.startlive.PhoneLiveRequestApi;
import com.belvilor.platcommon.api.startlive.PhoneLiveResponse;
import com.belvilor.platcommon.api.startlive.PhoneLiveRestartApi;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.user.model.UserInfo;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;
import lib.http.core.listener.ApiCallback;
import lib.http.core.request.ApiRequest;

/**
 * 直播推流管理面板
 */
public class LivePublishPanel {

    /** 宿主Activity */
    private BaseActivity activity;
    /** 直播ID */
    private String liveId;
    /** 返回按钮 */
    private View backButton;
    /** 直播状态监听器 */
    private StateListener stateListener;

    /** 请求令牌 */
    private ApiRequest liveRequestHandle;

    /** 直播发布布局 */
    private View publishLayout;
    /** 直播标题输入框 */
    private EditText titleInput;
    /** 直播发布范围 */
    private CheckBox innerRangeCheck, globalRangeCheck;

    /**
     * 构造方法
     */
    LivePublishPanel(BaseActivity activity, View contentView, StateListener listener) {
        // The listener receives every start, restart and failure result, so it must be non-null
        // before any request completes.
        this.activity = activity;
        this.stateListener = listener;

        backButton = contentView.findViewById(R.id.btn_back);
        publishLayout = contentView.findViewById(R.id.layout_publish);
        // The title and both range boxes are looked up inside publishLayout, so they are hidden
        // together with it once the live starts.
        titleInput = (EditText) publishLayout.findViewById(R.id.input_title);
        innerRangeCheck = (CheckBox) publishLayout.findViewById(R.id.cb_range_inner);
        globalRangeCheck = (CheckBox) publishLayout.findViewById(R.id.cb_range_global);

        backButton.setOnClickListener(v -> confirmClose());
        publishLayout.findViewById(R.id.btn_start).setOnClickListener(view -> startLive());
        // Both boxes share one handler so that checking either one unchecks the other.
        innerRangeCheck.setOnCheckedChangeListener((v, e) -> onRangeChecked(v, e));
        globalRangeCheck.setOnCheckedChangeListener((v, e) -> onRangeChecked(v, e));

        // 初始化直播标题显示
        UserInfo userInfo = AppInfo.getSettingsStore();
        if (userInfo != null) {
            String defTitle = activity.getString(R.string.module_phone_live_pub_title_def,
                    userInfo.getServerAddress());
            titleInput.setText(defTitle);
        }
    }

    /**
     * 直播ID是否为空
     */
    private boolean isLiveIdEmpty() {
        return StringUtils.isEmpty(liveId);
    }

    /**
     * 启动直播
     *
     */
    private void startLive() {
        String title = titleInput.getText().toString();
        // An empty title stops here with a hint toast, and no request is made.
        if (StringUtils.isEmpty(title)) {
            ToastUtil.showToastResource(activity, R.string.module_phone_live_pub_title_hint);
            return;
        }
        // 1：内部可见，2：全局可见
        int range = innerRangeCheck.isChecked() ? 1 : 2;

        PhoneLiveRequestApi request = new PhoneLiveRequestApi();
        request.setLiveTitle(title);
        request.setLiveVisible(range);

        // Overwriting the handle means stopLive can only cancel the most recent start or restart
        // request.
        liveRequestHandle = PlatApiCaller.getInstance().createAndStartPushLive(activity, request,
                liveCallback);
        // Hides the keyboard right after the request is sent, without waiting for the reply.
        activity.hideSoftInput();
    }

    /**
     * 重新推流
     *
     */
    void restartLive() {
        // A restart needs the id returned by an earlier successful start; before that, this does
        // nothing.
        if (StringUtils.isEmpty(liveId)) {
            return;
        }
        PhoneLiveRestartApi request = new PhoneLiveRestartApi();
        request.setLiveId(liveId);
        liveRequestHandle = PlatApiCaller.getInstance().reStartPushLive(activity, request,
                liveCallback);
    }

    /**
     * 二次确认退出
     *
     */
    void confirmClose() {

        // Only confirming closes anything, and it finishes the whole host activity; cancel leaves
        // the panel as it is.
        activity.showDialogRes(R.string.module_phone_live_close_tip, new DialogActionListener() {

            @Override
            public void onConfirm(Dialog dialog) {
                activity.finish();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

    /**
     * 选择后回调修改选择状态
     *
     * @param buttonView CheckBox
     * @param checked 当次回调是否选择
     */
    private void onRangeChecked(View buttonView, boolean checked) {
        // setChecked on the other box fires its listener, which sets this box to the value it
        // already has, so the bounce stops after one step. For example, checking inner sets global
        // to false, and global's handler then sets inner to true, which is unchanged. Unchecking
        // inner in the same way checks global.
        if (innerRangeCheck == buttonView) {
            globalRangeCheck.setChecked(!checked);

        } else if (globalRangeCheck == buttonView) {
            innerRangeCheck.setChecked(!checked);
        }
    }

    /** 直播请求回调 */
    private ApiCallback<PhoneLiveResponse> liveCallback = new ApiCallback<PhoneLiveResponse>() {

        @Override
        public void onSucceed(PhoneLiveResponse response) {
            // A null response reports neither success nor failure, so the listener is not called
            // at all.
            if (response != null) {
                String resultCode = response.getResultCode();
                if (response.isSuccess()) {
                    // The start and restart replies both land here, so a restart also refreshes
                    // the stored id and push URL.
                    onLiveStarted(response.getLiveId(), response.getLivePushUrl());

                } else {
                    // A server-side failure passes its parsed result code, or -1 if it cannot be
                    // parsed. A transport failure passes -1.
                    int code;
                    try {
                        code = Integer.parseInt(resultCode);
                    } catch (NumberFormatException ex) {
                        code = -1;
                    }
                    onLiveFailed(code);
                }
            }
        }

        @Override
        public void onFail(Exception e) {
            onLiveFailed(-1);
        }
    };

    /**
     * 直播启动成功
     *
     */
    private void onLiveStarted(String liveId, String liveUrl) {
        // Storing the id makes later failures skip the toast and lets restartLive work.
        LivePublishPanel.this.liveId = liveId;
        backButton.setVisibility(View.GONE);
        publishLayout.setVisibility(View.GONE);
        // The URL goes to the host, which switches its own UI to the live state.
        stateListener.onLiveStateChanged(true, liveUrl);
    }

    /**
     * 直播启动失败
     *
     * @param errorCode 失败码
     */
    private void onLiveFailed(int errorCode) {
        // The toast is shown only before a live exists; after that the host's listener handles the
        // failure itself.
        if (isLiveIdEmpty()) {
            ToastUtil.showToastResource(activity, R.string.module_phone_live_error_tip);
        }
        stateListener.onLiveStateChanged(false, null);
    }

    /**
     * 取消直播请求
     *
     */
    void stopLive() {

        // Cancels only the request stored by the last startLive or restartLive call.
        PlatApiCaller.getInstance().cancel(liveRequestHandle);
    }

    /**
     * 直播状态监听
     *
     */
    interface StateListener {

        /**
         * isSucceed is true with the push URL on a start, and false with a null URL on any
         * failure.
         */
        void onLiveStateChanged(boolean isSucceed, String liveUrl);
    }
}
