/*
 * One AR live entry from ARListResponse's list, extending BaseBean. It pairs a camera id and name
 * with the live's title, stream and cover URLs, a numeric status and creation and update times,
 * each with a plain getter and setter.
 */
package com.belvilor.platcommon.api.ar;

import com.belvilor.http.protocol.base.BaseBean;

public class ArLiveList extends BaseBean {
    private String cameraId;
    private String cameraName;
    private String coverUrl;
    /**
     * Dates are kept as the strings given; nothing here parses or compares them.
     */
    private String createDate;
    /**
     * liveId is an int, unlike the String camera id, so a missing value reads as 0 rather than
     * null.
     */
    private int liveId;
    private String liveTitle;
    private String liveUrl;
    /**
     * Numeric status, while ArAliveSearchInfo filters status as a String; convert when building a
     * search from an entry.
     */
    private int status;
    private String updateDate;

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getLiveId() {
        return liveId;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
