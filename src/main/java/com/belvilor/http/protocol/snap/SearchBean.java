/*
 * Time range for a snapshot query; both bounds are kept as raw strings, with no parsing or order
 * check between begin and end.
 */
package com.belvilor.http.protocol.snap;

/**
 * 抓拍查询时间
 */
public class SearchBean {

    private String beginTime;
    private String endTime;

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
