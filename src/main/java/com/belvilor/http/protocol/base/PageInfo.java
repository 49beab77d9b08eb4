/*
 * Page settings used in both directions. The caller sets the page number and size, while totalNum
 * has no setter and is filled from the response.
 */
package com.belvilor.http.protocol.base;

/**
 * 分页信息
 */
public class PageInfo {

    private int pageNum;
    private int pageSize;
    /**
     * Stays 0 until a response fills it in.
     */
    private int totalNum;

    public PageInfo() {
    }

    /**
     * Leaves totalNum at 0.
     */
    public PageInfo(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
