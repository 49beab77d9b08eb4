/*
 * Page of AR live entries, extending BaseBean: a list of ArLiveList items plus the PageInfo that
 * describes the page.
 */
package com.belvilor.platcommon.api.ar;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.List;

public class ARListResponse extends BaseBean {
    /**
     * The field is named arAliveInfos but its accessors say ArLiveList, so a field-based mapper
     * and a property-based one look for different keys.
     */
    private List<ArLiveList> arAliveInfos;
    /**
     * Starts as an empty PageInfo, so getPageInfo returns non-null unless setPageInfo is given
     * null.
     */
    private PageInfo pageInfo = new PageInfo();

    public List<ArLiveList> getArLiveList() {
        return arAliveInfos;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setArLiveList(List<ArLiveList> arLives) {
        this.arAliveInfos = arLives;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
