package com.belvilor.platcommon.ui.module.replay.baseReplayView;

/**
 * 播放过程监听器
 *
 */
public interface ReplayPlayListener {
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
}
