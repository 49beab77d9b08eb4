/*
 * Paged response holding snapshot entries; both getters return the stored references as is, so
 * either can be null when nothing filled it.
 */
package com.belvilor.http.protocol.snap;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.List;

/**
 * 抓拍图片列表
 */
public class DevSnapListResponse extends BaseBean {

    private PageInfo pageInfo;
    private List<SnapBean> snapList;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<SnapBean> getSnapList() {
        return snapList;
    }
}
