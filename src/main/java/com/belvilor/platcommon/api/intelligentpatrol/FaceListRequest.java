/*
 * Query for a page of face captures by camera id and start and end time, sent to the face list
 * path that getApi returns. It has no plate filter, unlike the vehicle query. The paging object is
 * created lazily in the same way.
 */
package com.belvilor.platcommon.api.intelligentpatrol;

import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

public class FaceListRequest implements PlatApiUrl, IRequestApi {
    /**
     * 摄像头ID
     */
    private String cameraId;
    /**
     * 截至时间
     */
    private String endTime;
    /**
     * 起始时间
     */
    private String startTime;
    /**
     * 分页信息
     */
    private PageInfo pageInfo;

    public String getCameraId() {
        return cameraId;
    }

    public String getEndTime() {
        return endTime;
    }

    public PageInfo getPageInfo() {
        // If no PageInfo was set, an empty one is created and kept here. Calling setPageInfo(null)
        // causes a fresh one on the next call and drops any earlier paging values.
        if (pageInfo == null) {
            pageInfo = new PageInfo();
        }
        return pageInfo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/acc/face/list";
    }
}
