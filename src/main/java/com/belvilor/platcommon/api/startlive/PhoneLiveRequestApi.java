/*
 * Start-live request for phone streaming that carries a title and a visibility range and is sent
 * to the phone live start path.
 */
package com.belvilor.platcommon.api.startlive;

import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

public class PhoneLiveRequestApi implements IRequestApi, PlatApiUrl {

    /**直播可见范围：同一个企业**/
    public static final int VISIBLE_RANGE_INNER = 1;

    /**直播可见范围：全网用户**/
    public static final int VISIBLE_RANGE_GLOBAL = 2;

    /**
     * 直播主题
     */
    private String liveTitle;

    /**
     * 直播可见范围 @see VISIBLE_RANGE_INNER
     */
    private int liveVisible;

    public String getLiveTitle() {
        return liveTitle;
    }

    public int getLiveVisible() {
        return liveVisible;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    /**
     * The value is stored unchecked: choosing VISIBLE_RANGE_INNER (1) or VISIBLE_RANGE_GLOBAL (2)
     * is left to the caller, and a field never set reads 0.
     */
    public void setLiveVisible(int liveVisible) {
        this.liveVisible = liveVisible;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/media/phone/live/start";
    }
}
