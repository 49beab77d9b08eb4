package com.belvilor.platcommon.ui.module.realtime;

/**
 * 播放器状态定义
 *
 */
public enum PlayStatus {

    /**
     * Constants are in lifecycle order, so reordering them changes their ordinal() values.
     */
    NONE, // 无状态

    PREPARED, // 播放准备就绪

    PLAYING, // 播放中

    PAUSE, // 暂停

    RESUME, // 恢复

    STOPPED, // 已停止

    ERROR // 播放过程发生错误
}
