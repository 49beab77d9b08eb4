/*
 * Request for the list of favorited cameras; it has no fields, so only the FAVORITE_CAMERA_LIST
 * path is sent.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 收藏设备列表
 */
public class FavoriteCameraListApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return FAVORITE_CAMERA_LIST;
    }
}
