package com.qualerix.simplesip.ua;

/** Told where the platform's voice broadcast comes from, and when it ends. */
public interface AudioPortReturnListener {
    void result(String gbIp, String localIp, int port);

    void voiceReceptionStop();
}
