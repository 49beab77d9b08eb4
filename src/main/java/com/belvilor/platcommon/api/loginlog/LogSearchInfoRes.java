/*
 * Reply to the log search, holding paging data and the list of LoginHistory records that were
 * found.
 */
package com.belvilor.platcommon.api.loginlog;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class LogSearchInfoRes extends BaseBean {

    /**分页信息**/
    private PageInfo pageInfo;

    /**查询到的日志记录列表**/
    private List<LoginHistory> logList;

    /**
     * A null pageInfo is replaced by a new PageInfo and stored, so callers never get null, even
     * after setInfo(null).
     */
    public PageInfo getInfo() {
        if(pageInfo == null) {
            setInfo(new PageInfo());
        }
        return pageInfo;
    }

    /**
     * The list follows the same lazy rule: a missing list becomes a stored empty ArrayList, so
     * items added to the returned list stay in this object.
     */
    public List<LoginHistory> getList() {
        if(logList == null) {
            setList(new ArrayList<LoginHistory>());
        }
        return logList;
    }

    public void setInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setList(List<LoginHistory> list) {
        this.logList = list;
    }
}
