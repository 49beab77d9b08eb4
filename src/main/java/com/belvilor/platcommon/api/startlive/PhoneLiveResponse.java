/*
 * Reply to the start-live request, holding the live session ID and the stream address assigned to
 * it.
 */
package com.belvilor.platcommon.api.startlive;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * <p>手机直播响应信息</>
 */
public class PhoneLiveResponse extends BaseBean {

    /**移动直播会话ID**/
    private String liveId;

    /**分配的流地址**/
    private String livePushUrl;

    public String getLiveId() {
        return liveId;
    }

    public String getLivePushUrl() {
        return livePushUrl;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLivePushUrl(String livePushUrl) {
        this.livePushUrl = livePushUrl;
    }
}
