/*
 * Wraps one page of usage-agreement history as a list of UsageAgreementListBean entries together
 * with the paging data for that page. Neither getter creates a default, so both return null until
 * a value has been set.
 */
package com.belvilor.platcommon.api.agreement;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.List;

/**
 * 获取当前用户对使用协议的操作历史
 **/
public class UsageAgreementListResponse extends BaseBean {

    /**
     *  操作历史
     */
     private List<UsageAgreementListBean> agreementHistoryList;

     /**
      * Paging data returned with the history list, kept beside it so a caller can ask for the next
      * page.
      */
     private PageInfo pageInfo;

    public List<UsageAgreementListBean> getAgreementHistoryList() {
        return agreementHistoryList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setAgreementHistoryList(List<UsageAgreementListBean> agreementHistoryList) {
        this.agreementHistoryList = agreementHistoryList;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
