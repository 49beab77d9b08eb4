// Stand-in for the video player SDK (com.belvilor.allplayer.utils.AudioCollector). The microphone is
// a host device: this thread hands 20 ms buffers of silence (8 kHz, 16 bit mono) to the recorder
// until it is interrupted.
package com.belvilor.allplayer.utils;

public class AudioCollector extends Thread {
    private static final int BUFFER_SIZE = 320;
    private final IMediaRecorder recorder;

    public AudioCollector(IMediaRecorder recorder) {
        super("AudioCollector");
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.startMux();
        byte[] buffer = new byte[BUFFER_SIZE];
        while (!isInterrupted()) {
            recorder.receiveAudioData(buffer, BUFFER_SIZE);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
