/*
 * Holds the result of a watermark detail query: an organization name plus a nested WatermarkInfo
 * with the watermark's settings. Both start null and are filled through the setters.
 */
package com.belvilor.http.watermark;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 水印详情返回
 */

public class WaterMarkDetailResponse extends BaseBean {

    private String organizationName;
    private WatermarkInfo watermarkInfo;

    public String getOrganizationName() {
        return organizationName;
    }

    public WatermarkInfo getWatermarkInfo() {
        return watermarkInfo;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setWatermarkInfo(WatermarkInfo watermarkInfo) {
        this.watermarkInfo = watermarkInfo;
    }
}
