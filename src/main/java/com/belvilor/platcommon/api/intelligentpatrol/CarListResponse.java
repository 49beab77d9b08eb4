/*
 * Response page of vehicle captures: a list of CaptureList records plus paging info. The
 * constructor fills in an empty PageInfo, so pageInfo is non-null unless setPageInfo(null) is
 * called. captureList stays null until it is set.
 */
package com.belvilor.platcommon.api.intelligentpatrol;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.List;

public class CarListResponse extends BaseBean {
    private List<CaptureList> captureList;
    private PageInfo pageInfo;

    public CarListResponse() {
        this.pageInfo = new PageInfo();
    }

    public List<CaptureList> getCaptureList() {
        return captureList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setCaptureList(List<CaptureList> captureList) {
        this.captureList = captureList;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
