/*
 * Camera entry inside a favorites folder, with its name, status, PTZ type and online and total
 * counts.
 */
package com.belvilor.http.protocol.favorites;

/**
 * 收藏的摄像头
 */
public class FavoriteCameraInfoResponse {

    private String cameraId;
    private String cameraName;
    private String favoriteName;
    private Integer status;
    private Integer ptzType;
    /**
     * The counts are Strings, not numbers, so callers parse them before doing any arithmetic.
     */
    private String onlineCount;
    private String totalCount;

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    /**
     * favoriteName and status have setters, so they can be overwritten locally after parsing.
     */
    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPtzType() {
        return ptzType;
    }

    public String getOnlineCount() {
        return onlineCount;
    }

    public String getTotalCount() {
        return totalCount;
    }
}
