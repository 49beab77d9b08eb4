/*
 * Builds the request for the details of one watermark, sent to the watermark detail path from
 * getApi. It carries the watermark ID and a WaterMarkParams holding the platform and system type.
 * Its setters return void, so the values are set one statement at a time.
 */
package com.belvilor.http.watermark;

import com.belvilor.http.protocol.AcProtocol;

import com.hjq.http.config.IRequestApi;

/**
 * 水印详情
 */

public class WaterMarkDetailApi implements IRequestApi, AcProtocol {

    private WaterMarkParams searchParam;
    private String watermarkId;

    public WaterMarkParams getSearchParam() {
        return searchParam;
    }

    public String getWatermarkId() {
        return watermarkId;
    }

    public void setSearchParam(WaterMarkParams searchParam) {
        this.searchParam = searchParam;
    }

    public void setWatermarkId(String watermarkId) {
        this.watermarkId = watermarkId;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/ges/watermark/info/detail";
    }
}
