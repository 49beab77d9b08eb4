/*
 * Paged request for the user's usage agreement records; the page info is set by the caller, and
 * getApi returns API_USER_AGREEMENT_LIST from PlatApiUrl.
 */
package com.belvilor.platcommon.api.agreement;

import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.platcommon.api.PlatApiUrl;
import com.hjq.http.config.IRequestApi;

/**
 * 查询用户隐私协议记录
 */
public class UsageAgreementListApi implements IRequestApi, PlatApiUrl {

    private PageInfo pageInfo;

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public String getApi() {
        return API_USER_AGREEMENT_LIST;
    }
}
