/*
 * Request for one page of monitoring log records: the paging condition and the search criteria
 * travel as fields, and getApi gives the path that the HTTP library's IRequestApi uses for the
 * call.
 */
package com.belvilor.platcommon.api.loginlog;

import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

/**
 * @desc 监控日志查询接口
 */
public class LogSearchInfoRequest implements PlatApiUrl, IRequestApi {

    /**分页条件**/
    private PageInfo pageInfo;

    /**
     * Search criteria of type LogSearchIno; null until setSearchInfo is called.
     */
    private LogSearchIno searchInfo;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public LogSearchIno getSearchInfo() {
        return searchInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setSearchInfo(LogSearchIno searchInfo) {
        this.searchInfo = searchInfo;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/udc/log/list";
    }
}
