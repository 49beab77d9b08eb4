/*
 * Request that reports when the user agreed to the privacy policy, as a list of time strings sent
 * to the agreement report path.
 */
package com.belvilor.platcommon.api.report;

import com.belvilor.platcommon.api.PlatApiUrl;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class ReportUserAgreementApi implements PlatApiUrl, IRequestApi {

    /**
     * 用户勾选隐私政策时间数组
     */
    private List<String> agreeTimeList;

    public List<String> getAgreeTimeList() {
        return agreeTimeList;
    }

    /**
     * The times are stored as given; their format is left to the caller.
     */
    public void setAgreeTimeList(List<String> agreeTimeList) {
        this.agreeTimeList = agreeTimeList;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/report/usage/agreement";
    }
}
