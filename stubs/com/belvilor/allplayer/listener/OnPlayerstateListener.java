// Stand-in for the video player SDK (com.belvilor.allplayer): the player reports its states as
// integer codes (20001 preparing, 20002 playing, 20003 paused, 20004 resumed, 20007 stopped,
// 20014 open failed, 10004 core prepared, 10008 record file ready, 20019 talk started, 20018 talk failed, ...).
package com.belvilor.allplayer.listener;

public interface OnPlayerstateListener {
    void onChagnState(int code, String msg);
}
