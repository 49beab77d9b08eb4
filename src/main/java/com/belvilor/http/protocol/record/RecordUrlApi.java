/*
 * Request for the playback address of one recorded clip. It sends the camera, stream, URL and
 * agent types, a playback type, and the clip itself nested in VodInfo. Each setter returns this so
 * calls chain.
 */
package com.belvilor.http.protocol.record;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 录像播放地址
 */
public class RecordUrlApi implements IRequestApi, AcProtocol {

    private String cameraId;
    /**
     * Every type code is a String here, while LiveApi sends its stream, URL and agent types as
     * ints, so the two are not interchangeable.
     */
    private String streamType;
    private String urlType;
    private String agentType;
    private String vodType;
    /**
     * Nests the clip's times and identifiers as one object rather than flat fields.
     */
    private VodInfo vodInfo;

    public RecordUrlApi setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public RecordUrlApi setStreamType(String streamType) {
        this.streamType = streamType;
        return this;
    }

    public RecordUrlApi setUrlType(String urlType) {
        this.urlType = urlType;
        return this;
    }

    public RecordUrlApi setAgentType(String agentType) {
        this.agentType = agentType;
        return this;
    }

    public RecordUrlApi setVodType(String vodType) {
        this.vodType = vodType;
        return this;
    }

    public RecordUrlApi setVodInfo(VodInfo vodInfo) {
        this.vodInfo = vodInfo;
        return this;
    }

    @Override
    public String getApi() {
        return RECORD_URL;
    }
}
