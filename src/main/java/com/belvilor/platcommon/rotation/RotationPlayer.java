/*
 * Plays a list of cameras in turn, handing each to the callback and scheduling the next one after
 * that camera's round time plus three seconds, and looping back to the start after the last one.
 * The schedule runs on a shared handler through one runnable, which stop removes. An empty list
 * ends playback immediately.
 */
package com.belvilor.platcommon.rotation;

import android.content.Context;
import android.os.Handler;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.platcommon.AppEnvironment;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮询预览播放器
 */
public class RotationPlayer extends BaseRotation {

    private static final int EXTRA_SECONDS = 3;

    /**
     * The constructor copies the caller's list here, so later changes to the caller's list do not
     * affect playback.
     */
    List<PayloadBean> cameras = new ArrayList<>();

    private Context context;
    /**
     * Points at the next camera to play; it is advanced after each play and reset to zero at the
     * end of the list.
     */
    private int index;
    private PlayCallback callback;

    private Handler handler = AppEnvironment.getInstance().getHandler();

    private Runnable playNextRunnable = new Runnable() {

        @Override
        public void run() {
            playNextCamera();
        }
    };

    public RotationPlayer(Context context, List<PayloadBean> cameras, PlayCallback callback) {
        super(context);
        this.context = context;
        this.cameras.clear();
        this.cameras.addAll(cameras);
        this.callback = callback;
        index = 0;
    }

    /**
     * 退出轮询
     */
    public void stop() {
        ToastUtil.showToastResource(context, R.string.module_rotation_plan_quit);
        // Removing the runnable cancels the pending switch, so no camera plays after
        // onPlayFinished.
        handler.removeCallbacks(playNextRunnable);
        callback.onPlayFinished();
    }

    /**
     * 播放轮询摄像机列表中的下一个
     *
     */
    public void playNextCamera() {
        if (cameras.size() > 0) {
            if (index < cameras.size()) {
                PayloadBean item = cameras.get(index++);
                ToastUtil.showToast(context, context.getString(R.string.common_play) + item.getDeviceName());
                callback.onPlayCamera(item);

                // For example, a round time of 10 gives 13 seconds, which is posted as 13000
                // milliseconds.
                int sec = item.getRoundTime() + EXTRA_SECONDS;
                handler.postDelayed(playNextRunnable, sec * 1000);

            } else {
                // After wrapping, index 0 is below a non-zero size, so the recursive call plays
                // the first camera and does not recurse again.
                index = 0;
                playNextCamera();
            }

        } else {
            // With no cameras at all, the callback is told playback finished right away.
            ToastUtil.showToastResource(context, R.string.module_rotation_play_no_camera);
            callback.onPlayFinished();
        }
    }

    public interface PlayCallback {

        void onPlayCamera(PayloadBean camera);

        void onPlayFinished();
    }
}
