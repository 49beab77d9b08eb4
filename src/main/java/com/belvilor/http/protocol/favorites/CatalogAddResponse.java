/*
 * Reply to folder creation, giving the id of the new favorites folder.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 新增收藏夹目录
 */
public class CatalogAddResponse extends BaseBean {

    private String favoriteId;

    public String getFavoriteId() {
        return favoriteId;
    }
}
