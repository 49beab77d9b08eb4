/*
 * Request to start an audio talk with one camera channel: cameraId and agentType are its
 * parameters, and getApi returns the fixed talk path.
 */
package com.belvilor.platcommon.api.audiotalk;

import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

public class AudioTalkApi implements IRequestApi, PlatApiUrl {

    /** 通道国标id */
    private String cameraId;

    /** Agent设备类型，默认1 */
    private int agentType = 1;

    public int getAgentType() {
        return agentType;
    }

    public String getCameraId() {
        return cameraId;
    }

    /**
     * Accepts any int; no range check is made against the agent types.
     */
    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/audio/talk";
    }
}
