/*
 * Request for one page of AR live entries: it carries a PageInfo and an optional ArAliveSearchInfo
 * filter, and getApi returns the fixed list path.
 */
package com.belvilor.platcommon.api.ar;

import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

public class ArListRequest implements PlatApiUrl, IRequestApi {
    private PageInfo pageInfo;
    private ArAliveSearchInfo arAliveSearchInfo;

    public PageInfo getPageInfo() {
        // Creates a default PageInfo on first read, so callers can fill page fields through
        // getPageInfo() without calling setPageInfo first; after setPageInfo(null), the next read
        // creates a fresh PageInfo.
        if (pageInfo == null) {
            pageInfo = new PageInfo();
        }
        return pageInfo;
    }

    public ArAliveSearchInfo getSearchInfo() {
        return arAliveSearchInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setSearchInfo(ArAliveSearchInfo arAliveSearchInfo) {
        this.arAliveSearchInfo = arAliveSearchInfo;
    }

    @Override
    public String getApi() {
        return "/mss/v1/api/oba/ar-alive/list";
    }
}
