/*
 * Builds the request for a page of cameras filtered by name. getApi supplies the endpoint path,
 * which is the same path SoftListApi uses. The two fields hold the query values and stay null
 * until set.
 */
package com.belvilor.http.protocol.searchcamera;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.base.PageInfo;

import com.hjq.http.config.IRequestApi;

/**
 * 查询摄像头列表api
 */

public class SearchCameraListApi implements IRequestApi, AcProtocol {

    private String cameraName;
    private PageInfo pageInfo;

    public String getCameraName() {
        return cameraName;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/uvs/camera/list";
    }
}
