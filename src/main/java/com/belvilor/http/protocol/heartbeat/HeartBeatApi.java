/*
 * Heartbeat request to USER_HEARTBEAT, carrying no fields of its own.
 */
package com.belvilor.http.protocol.heartbeat;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 心跳
 */
public class HeartBeatApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return USER_HEARTBEAT;
    }
}
