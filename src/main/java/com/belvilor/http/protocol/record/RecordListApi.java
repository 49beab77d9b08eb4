/*
 * Paged recording search request made of page info, search conditions and a list of cameras, all
 * set through chained setters.
 */
package com.belvilor.http.protocol.record;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.base.PageInfo;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 录像列表
 */
public class RecordListApi implements IRequestApi, AcProtocol {

    private PageInfo pageInfo;
    private SearchInfo searchInfo;
    /**
     * Each camera is wrapped in a CameraBean, so the list is sent as objects holding a cameraId,
     * not as plain id strings.
     */
    private List<CameraBean> cameraList;

    public RecordListApi setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
        return this;
    }

    public RecordListApi setSearchInfo(SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
        return this;
    }

    public RecordListApi setCameraList(List<CameraBean> cameraList) {
        this.cameraList = cameraList;
        return this;
    }

    @Override
    public String getApi() {
        return RECORD_LIST;
    }
}
