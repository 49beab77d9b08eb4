// Stand-in for the video player SDK (com.belvilor.allplayer.utils.IMediaRecorder): receives the
// captured microphone audio.
package com.belvilor.allplayer.utils;

public interface IMediaRecorder {
    void receiveAudioData(byte[] data, int length);

    void onAudioError(int what, String msg);

    void startMux();
}
