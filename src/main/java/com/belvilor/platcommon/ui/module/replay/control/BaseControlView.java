/*
 * Playback control bar for video replay. It inflates replay_view_base_control, wires the buttons
 * in findViews, and forwards play/stop, fullscreen and mute clicks to a single ControlListener.
 * Speed is kept locally as an index into the replay_speed_values string array. The backward and
 * speed buttons move that index one step, update the speed label, and only then notify the
 * listener, which can read the new value back through getSpeedSize. The host pushes other state in
 * through the setters for icons, time, camera name and extra buttons.
 */
package com.belvilor.platcommon.ui.module.replay.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvilor.platcommon.wisdom.R;

/**
 * 视频回看播放控制界面
 *
 */
public class BaseControlView extends FrameLayout {

    private Context context;

    private TextView timeText;

    private TextView cameraNameText;

    private ImageView playStopButton;

    private ImageView backwardButton;

    private ImageView speedButton;

    private TextView speedText;

    private ImageView fullscreenButton;

    private ImageView muteButton;

    /**
     * Loaded from resources in initSpeedValues; speedIndex points into it, and the speed label
     * shows the entry at that index.
     */
    private String[] speedValues;

    private int speedIndex;

    /**
     * Null until setControlViewClick and again after clearControlListener. Every click handler
     * checks for null, so with no listener a click can only change the speed label.
     */
    private ControlListener controlListener;

    private LinearLayout videoTimeLayout;

    private LinearLayout otherControlLayout;

    private LinearLayout hideBottomLayout;

    public BaseControlView(@NonNull Context context) {
        this(context, null);
    }

    public BaseControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // The layout is inflated into this view before findViews, because every lookup there
        // searches this view's children. The speed setup comes after findViews because it needs
        // speedText.
        inflate(context, R.layout.replay_view_base_control, this);

        findViews();
        initSpeedValues();
    }

    private void findViews() {
        cameraNameText = findViewById(R.id.tv_camera_name);
        playStopButton = findViewById(R.id.btn_play_stop);
        playStopButton.setOnClickListener(v -> onPlayStopClick(v));
        backwardButton = findViewById(R.id.btn_player_backward);
        backwardButton.setOnClickListener(v -> onBackwardClick(v));
        speedButton = findViewById(R.id.btn_player_speed);
        speedButton.setOnClickListener(v -> onSpeedUpClick(v));
        speedText = findViewById(R.id.tv_speed);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        fullscreenButton.setOnClickListener(v -> onFullscreenClick(v));
        muteButton = findViewById(R.id.btn_audio_mute);
        muteButton.setOnClickListener(v -> onMuteClick(v));

        hideBottomLayout = findViewById(R.id.ll_hide_bottom);
        otherControlLayout = findViewById(R.id.ll_other_control);
        videoTimeLayout = findViewById(R.id.view_camera_play_lin_video);
        timeText = findViewById(R.id.view_camera_play_tv_time);


    }

    /**
     * 初始化回看倍数
     */
    private void initSpeedValues() {
        speedValues = context.getResources().getStringArray(R.array.replay_speed_values);
        if (speedValues.length > 1) {
            // Starts one step above the middle entry: with five values, 5 / 2 + 1 = 3, which is
            // the fourth entry. With a single value the index is left as it was, which is 0 on
            // first setup.
            speedIndex = speedValues.length / 2 + 1;
        }
        speedText.setText(speedValues[speedIndex]);
    }

    private void onPlayStopClick(View view) {
        if (controlListener != null) {
            controlListener.onPlayStopClick();
        }
    }

    /**
     * Moves one step down the speed list; at index 0 the click is ignored and the listener is not
     * told. The index changes before the listener is called, so getSpeedSize inside
     * onSpeedDownClick already returns the new speed.
     */
    private void onBackwardClick(View view) {
        if (speedIndex > 0) {
            setSpeedValue(speedValues[--speedIndex]);
            if (controlListener != null) {
                controlListener.onSpeedDownClick();
            }
        }
    }

    /**
     * Mirrors onBackwardClick: it moves one step up, is ignored at the last entry, and the
     * listener sees the updated index.
     */
    private void onSpeedUpClick(View view) {
        if (speedIndex < speedValues.length - 1) {
            setSpeedValue(speedValues[++speedIndex]);
            if (controlListener != null) {
                controlListener.onSpeedUpClick();
            }
        }
    }

    private void onFullscreenClick(View view) {
        if (controlListener != null) {
            controlListener.onFullscreenClick();
        }
    }

    private void onMuteClick(View view) {
        if (controlListener != null) {
            controlListener.onMuteClick();
        }
    }

    /**
     * An empty entry leaves the label showing the previous speed even though speedIndex has
     * already moved.
     */
    private void setSpeedValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            speedText.setText(value);
        }
    }

    /**
     * Removes every "X" from the current entry, so an entry "2X" yields "2".
     */
    public String getSpeedSize() {
        return speedValues[speedIndex].replace("X", "");
    }

    /**
     * 更新通道名
     *
     * @param cameraName 通道名
     */
    public void setCmaeraName(String cameraName) {
        // An empty or null name clears the label; any other name is wrapped in 【】 brackets.
        if (cameraNameText != null) {
            if (TextUtils.isEmpty(cameraName)) {
                cameraNameText.setText("");
            } else {
                cameraNameText.setText("【" + cameraName + "】");
            }
        }
    }

    /**
     * 设置控制栏按钮监听器
     *
     * @param listener 监听器
     */
    public void setControlViewClick(ControlListener listener) {
        this.controlListener = listener;
    }

    /**
     * 切换全屏按钮图标
     *
     * @param isLandFullscreen true，全屏；false，退出全屏
     */
    public void setIsLandFullscreen(boolean isLandFullscreen) {
        if (fullscreenButton != null) {
            fullscreenButton.setImageResource(isLandFullscreen
                    ? R.drawable.btn_fs_small_screen
                    : R.mipmap.btn_video_fullscreen);
        }
    }

    /**
     * 替换播放暂停图标
     */
    public void setIsPlayIcon(boolean isPlay) {
        if (playStopButton != null) {
            playStopButton.setImageResource(isPlay
                    ? R.mipmap.ic_stop
                    : R.mipmap.ic_play);
        }
    }

    /**
     * 更新时间
     */
    public void setTime(String time) {
        if (timeText != null) {
            timeText.setText(time);
        }
    }

    /**
     * 播放中时间控件显示
     */
    public void setTimeLayoutIsShow(boolean isShow) {
        if (videoTimeLayout != null) {
            videoTimeLayout.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * 切换声音图标
     *
     * @param isMute true，启用静音；false，取消静音
     */
    public void setVoiceIcon(boolean isMute) {
        if (muteButton != null) {
            muteButton.setImageResource(isMute
                    ? R.mipmap.btn_video_mute
                    : R.mipmap.btn_video_mute_ok);
        }
    }

    /**
     * 刷新状态
     */
    public void refresh() {
        // Reloads the speed array and moves the index back to its starting entry, which discards
        // any speed the user chose.
        initSpeedValues();
    }

    /**
     * 添加控制栏按钮
     */
    public void addControlView(View view, Integer postiong) {
        if (otherControlLayout != null) {
            otherControlLayout.addView(view, postiong);
        }
    }

    /**
     * 移除控制栏按钮
     */
    public void removeControlView(Integer postiong) {
        if (otherControlLayout != null) {
            // A null position clears every added button. A number removes only the child at that
            // index, and nothing happens when the layout has no children.
            if (postiong == null) {
                otherControlLayout.removeAllViews();
            } else {
                if (otherControlLayout.getChildCount() > 0) {
                    otherControlLayout.removeViewAt(postiong);
                }
            }
        }
    }

    /**
     * 清除控制栏监听器
     */
    public void clearControlListener() {
        // After this, clicks still step the speed label but reach no listener.
        if (controlListener != null) {
            controlListener = null;
        }
    }

    /**
     * 控制栏按钮监听器
     */
    public interface ControlListener {

        /**
         * 播放暂停按钮点击
         */
        void onPlayStopClick();

        /**
         * 减速按钮点击
         */
        void onSpeedDownClick();

        /**
         * 加速按钮点击
         */
        void onSpeedUpClick();

        /**
         * 切换全屏按钮点击
         */
        void onFullscreenClick();

        /**
         * 切换静音按钮点击
         */
        void onMuteClick();
    }
}
