/*
 * Request that creates a named favorites folder at the FAVORITE_ADD endpoint.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 新增收藏夹目录
 */
public class CatalogAddRequestApi implements IRequestApi, AcProtocol {

    private String favoriteName;
    /**
     * parentId selects the existing folder that the new one is created under.
     */
    private String parentId;

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getApi() {
        return FAVORITE_ADD;
    }
}
