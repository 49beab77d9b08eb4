/*
 * Builds the request for a page of snapshot images, sent to the snapshot list path from getApi.
 * The query combines an agent type, a list of camera IDs, paging and a SearchBean filter, and each
 * of these stays null until its setter is called.
 */
package com.belvilor.http.protocol.snap;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.base.PageInfo;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 抓拍图片列表接口
 */

public class DevSnapListApi implements AcProtocol,IRequestApi {

    private String agentType;
    /**
     * The setter stores the caller's list itself rather than a copy. Later changes to that list by
     * the caller therefore show up in this request.
     */
    private List<String> cameraList;
    private PageInfo pageInfo;

    private SearchBean searchInfo;


    public String getAgentType() {
        return agentType;
    }

    public List<String> getCameraList() {
        return cameraList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public SearchBean getSearchInfo() {
        return searchInfo;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public void setCameraList(List<String> cameraList) {
        this.cameraList = cameraList;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setSearchInfo(SearchBean searchInfo) {
        this.searchInfo = searchInfo;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/snap/list";
    }
}
