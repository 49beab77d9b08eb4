/*
 * Batch usage-report request that sends a list of UsageReportInfo entries to the usage report
 * path.
 */
package com.belvilor.platcommon.api.report;

import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class ReportUsageRequest implements IRequestApi, PlatApiUrl {

    /**批量上报用户使用行为请求信息**/
    private List<UsageReportInfo> usageReportInfoList;

    public List<UsageReportInfo> getUsageReportInfoList() {
        return usageReportInfoList;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show up in the
     * request.
     */
    public void setUsageReportInfoList(List<UsageReportInfo> usageReportInfoList) {
        this.usageReportInfoList = usageReportInfoList;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/dac/report/usage";
    }
}
