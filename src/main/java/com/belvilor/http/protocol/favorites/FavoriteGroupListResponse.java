/*
 * Favorites reply with two lists of the same FavoriteInfoResponse node type, favoriteList and
 * cameraList; either stays null if the reply leaves it out.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

/**
 * 收藏夹/收藏设备列表
 */
public class FavoriteGroupListResponse extends BaseBean {

    private List<FavoriteInfoResponse> favoriteList;
    private List<FavoriteInfoResponse> cameraList;

    public List<FavoriteInfoResponse> getFavoriteList() {
        return favoriteList;
    }

    public List<FavoriteInfoResponse> getCameraList() {
        return cameraList;
    }
}
