/*
 * Request for the favorites folder list; it has no fields, so only the FAVORITE_LIST path is sent.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 收藏夹列表
 */
public class FavoritesGroupRequestApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return FAVORITE_LIST;
    }
}
