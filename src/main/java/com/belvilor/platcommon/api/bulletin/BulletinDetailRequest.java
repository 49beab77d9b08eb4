/*
 * Request for one announcement's details: announceId selects the announcement and getApi returns
 * the info path. If announceId is never set it stays 0.
 */
package com.belvilor.platcommon.api.bulletin;

import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

public class BulletinDetailRequest implements IRequestApi, PlatApiUrl {

    private int announceId;

    public int getAnnounceId() {
        return announceId;
    }

    public void setAnnounceId(int announceId) {
        this.announceId = announceId;
    }

    @Override
    public String getApi(){
        return "/uas/v1/api/bms/announce/info";
    }
}
