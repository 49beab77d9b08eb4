/*
 * Paged camera list response: BaseBean fields plus a list of SoftDevice entries and page info,
 * each returned as stored and possibly null.
 */
package com.belvilor.http.protocol.soft;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.List;

/**
 * 摄像头列表
 */
public class SoftDeviceResponse extends BaseBean {

    private List<SoftDevice> cameraList;
    private PageInfo pageInfo;

    public List<SoftDevice> getCameraList() {
        return cameraList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
