package com.belvilor.platcommon.ui.module.replay.record;

/**
 * 视频回看常量定义
 *
 */
public interface ReplayConstants {

    /**
     * 缺省界面
     */
    int UI_TYPE_DEFAULT = 0;

    /**
     * 替换界面
     */
    int UI_TYPE_ALTERNATE = 1;
}
