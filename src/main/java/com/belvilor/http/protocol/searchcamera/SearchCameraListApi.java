package com.belvilor.http.protocol.searchcamera;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.base.PageInfo;

import d.j.a.j.c_2;

/**
 * 查询摄像头列表api
 */

public class SearchCameraListApi implements c_2, AcProtocol {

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
