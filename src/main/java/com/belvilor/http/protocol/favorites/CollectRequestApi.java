/*
 * Request sent to FAVORITE_COLLECT for a camera and a favorites folder, with a flag choosing
 * whether to collect or uncollect.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 收藏/取消收藏设备
 */
public class CollectRequestApi implements IRequestApi, AcProtocol {

    private String cameraId;
    private String favoriteId;
    /**
     * A primitive boolean, so it is sent as false if setCollect is never called.
     */
    private boolean collect;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    @Override
    public String getApi() {
        return FAVORITE_COLLECT;
    }
}
