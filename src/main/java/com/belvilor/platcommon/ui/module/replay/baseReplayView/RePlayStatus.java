package com.belvilor.platcommon.ui.module.replay.baseReplayView;

/**
 * 播放状态
 *
 */
public enum RePlayStatus {
    NONE, // 初始
    PREPARED, // 已初始化
    /**
     * Resumed playback is also stored as PLAYING by ReplayBaseView.
     */
    PLAYING, // 播放中
    PAUSE, // 暂停
    RESUME, // 恢复
    STOPPED, // 停止
    ERROR, // 异常
    END // 结束
}
