/*
 * Node of the favorites tree. It nests through children, which are nodes of this same class, so
 * folders can hold folders and camera entries whose details sit in payload.
 */
package com.belvilor.http.protocol.favorites;

import java.util.List;

/**
 * 收藏夹节点, type 1 为摄像头
 */
public class FavoriteInfoResponse {

    private String id;
    private String label;
    /**
     * Boxed Integer, so compare it with equals or unbox it only after a null check; unboxing a
     * missing type throws.
     */
    private Integer type;
    private String favoriteId;
    private String favoriteName;
    private String parentId;
    /**
     * setChildren replaces the whole list by assignment; it doesn't merge with the old children.
     */
    private List<FavoriteInfoResponse> children;
    /**
     * payload has no setter, so it is filled only by parsing.
     */
    private FavoriteCameraInfoResponse payload;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getType() {
        return type;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getFavoriteName() {
        return favoriteName;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<FavoriteInfoResponse> getChildren() {
        return children;
    }

    public void setChildren(List<FavoriteInfoResponse> children) {
        this.children = children;
    }

    public FavoriteCameraInfoResponse getPayload() {
        return payload;
    }
}
