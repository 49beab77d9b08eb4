/*
 * Requests a talk address for one camera. agentType starts at 1 and has no setter, so it never
 * changes after construction.
 */
package com.belvilor.http.protocol.audiotalk;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 获取对讲地址
 */
public class AudioTalkApi implements IRequestApi, AcProtocol {

    private String cameraId;
    private int agentType = 1;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public String getApi() {
        return AUDIO_TALK;
    }
}
