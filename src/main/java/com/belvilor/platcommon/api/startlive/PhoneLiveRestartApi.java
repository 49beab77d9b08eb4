/*
 * Request asking again for a push address for an existing live session, identified by liveId;
 * getApi returns API_RESTART_PUSH_LIVE.
 */
package com.belvilor.platcommon.api.startlive;

import com.belvilor.platcommon.api.PlatApiUrl;
import com.hjq.http.config.IRequestApi;

/**
 * 重新获取推流地址
 */
public class PhoneLiveRestartApi implements IRequestApi, PlatApiUrl {

    private String liveId;

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    @Override
    public String getApi() {
        return API_RESTART_PUSH_LIVE;
    }
}
