/*
 * Request that deletes a favorites folder at the FAVORITE_DELETE endpoint, identified only by its
 * favoriteId.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 删除收藏夹目录
 */
public class CatalogDeleteRequestApi implements IRequestApi, AcProtocol {

    private String favoriteId;

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    @Override
    public String getApi() {
        return FAVORITE_DELETE;
    }
}
