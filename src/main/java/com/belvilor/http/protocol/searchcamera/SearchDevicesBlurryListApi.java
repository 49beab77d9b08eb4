/*
 * Builds the request for a page of devices whose name matches a search text, sent to the device
 * search path from getApi. Of the three fields, only deviceType has a starting value.
 */
package com.belvilor.http.protocol.searchcamera;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.base.PageInfo;

import com.hjq.http.config.IRequestApi;

/**
 * 模糊搜索设备列表
 *
 */

public class SearchDevicesBlurryListApi implements IRequestApi, AcProtocol {
    private PageInfo pageInfo;
    /**
     * Starts at 1, so a request built without setDeviceType still carries 1. Because the field is
     * a boxed Integer, setDeviceType(null) clears it.
     */
    private Integer deviceType = 1;
    private String searchName;
    public Integer getDeviceType() {
        return deviceType;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/udc/device/search";
    }
}
