// Stand-in for the video player SDK (com.belvilor.allplayer): reports the playback speed of a replay.
package com.belvilor.allplayer.listener;

public interface OnPlaybackListener {
    void onSpeedChanged(float speed);
}
