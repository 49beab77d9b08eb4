/*
 * Integer codes the player passes to the state listener in ReplayBaseView, which switches on them
 * to set its RePlayStatus and notify its listener. Message codes sit in the 10000 range and state
 * codes in the 20000 range.
 */
package com.belvilor.platcommon.ui.module.replay.baseReplayView;

/**
 * 回放功能状态码内部定义
 *
 */
public class ReplayStatusCodes {

    /**
     * MSG_TIMEOUT, STATE_PREPARING, STATE_SEEKING and STATE_SEEKED have no case in
     * ReplayBaseView's switch, so they reach its empty default branch.
     */
    public static final int MSG_TIMEOUT = 10015; // 连接服务器超时

    public static final int MSG_RETRY = 10017; // 连接超时重试

    public static final int MSG_RECORD_DATA = 10008; // 录像回调数据

    public static final int MSG_PREPARED = 10004; // 视频播放内核数据初始化完成

    public static final int STATE_PREPARING = 20001; // 视频连接准备中

    public static final int STATE_PLAYING = 20002; // 视频播放中

    public static final int STATE_PAUSED = 20003; // 视频暂停

    public static final int STATE_RESUMED = 20004; // 视频恢复播放

    public static final int STATE_ENDED = 20005; // 视频播放结束

    public static final int STATE_BROKEN = 20006; // 视频播放异常中断

    public static final int STATE_STOPPED = 20007; // 视频停止

    public static final int STATE_INTERRUPTED = 20008; // 视频播放中断，用于Push，由于网络等原因虽然客户端认为网络正常，但是服务端推流发生中断

    public static final int STATE_BUFFERING = 20009; // 视频缓冲中

    public static final int STATE_BUFFERED = 20010; // 视频缓冲完成（已播放）

    public static final int STATE_FINISHED = 20011; // 视频缓冲结束，所有数据已完成接收

    public static final int STATE_SEEKING = 20012; // seeking中

    public static final int STATE_SEEKED = 20013; // seek完成

    public static final int STATE_OPEN_FAILED = 20014; // 视频链接不存在

    public static final int VOICE_CHANNEL_ID = 0x0c;

    public static final int FLAG_ENABLED = 0x01;
}
