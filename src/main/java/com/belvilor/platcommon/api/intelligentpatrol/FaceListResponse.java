/*
 * Response page of face captures with paging info. The constructor sets an empty PageInfo, and the
 * list stays null until it is set.
 */
package com.belvilor.platcommon.api.intelligentpatrol;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.List;

public class FaceListResponse extends BaseBean {

    private List<FaceList> faceList;
    private PageInfo pageInfo;

    public FaceListResponse() {
        this.pageInfo = new PageInfo();
    }

    /**
     * The accessor pair is named infoList while the field is faceList. Mappers that work through
     * accessors and those that read fields see different names, so keep both in mind when renaming
     * either.
     */
    public List<FaceList> getInfoList() {
        return faceList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setInfoList(List<FaceList> faceList) {
        this.faceList = faceList;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
