/*
 * Request for a live video address for one camera, with setters that return this so calls can be
 * chained.
 */
package com.belvilor.http.protocol.live;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 获取实时视频地址
 */
public class LiveApi implements IRequestApi, AcProtocol {

    private String cameraId;
    /**
     * The three type codes are ints, so any left unset is sent as 0. RecordUrlApi sends fields of
     * the same names as Strings.
     */
    private int streamType;
    private int urlType;
    private int agentType;

    public LiveApi setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public LiveApi setStreamType(int streamType) {
        this.streamType = streamType;
        return this;
    }

    public LiveApi setUrlType(int urlType) {
        this.urlType = urlType;
        return this;
    }

    public LiveApi setAgentType(int agentType) {
        this.agentType = agentType;
        return this;
    }

    @Override
    public String getApi() {
        return MEDIA_LIVE;
    }
}
