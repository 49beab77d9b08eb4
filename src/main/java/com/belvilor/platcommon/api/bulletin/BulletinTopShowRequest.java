/*
 * Request for the first topN announcements, sent to the notify-topN path. topN stays 0 until it is
 * set, and no bound is checked.
 */
package com.belvilor.platcommon.api.bulletin;

import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

/**
 * 请求前N条通知公告
 */

public class BulletinTopShowRequest implements IRequestApi, PlatApiUrl {

    private int topN;  // 前N条

    public int getTopN() {
        return topN;
    }

    public void setTopN(int topN) {
        this.topN = topN;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/bms/announce/notify-topN";
    }
}
