/*
 * Recording list reply with its own code, page info and clips; unlike most replies here it does
 * not extend BaseBean.
 */
package com.belvilor.http.protocol.record;

import com.belvilor.http.protocol.base.PageInfo;

import java.util.List;

/**
 * 录像列表, code 0 为成功
 */
public class RecordBean {

    /**
     * Primitive int, so a reply with no code also reads 0.
     */
    private int code;
    private PageInfo pageInfo;
    private List<RecordListBean> recordList;

    public int getCode() {
        return code;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }
}
