/*
 * Announcement bean that extends BaseBean with an id, title, content, publisher footer, validity
 * dates, creation time, receiver and status, each with a plain getter and setter and no checks.
 * Every date field stays a raw string, so any format rules are up to the producer and the consumer
 * of the bean.
 */
package com.belvilor.platcommon.api.bulletin;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 公告
 */
public class Bulletin extends BaseBean {

    /**
     * An int, so an announcement with no id reads as 0, not null.
     */
    private int announceId;
    private String title;
    private String content;
    private String footPublisher;
    private String footPublishDate;
    /**
     * The begin and end dates are not compared or parsed here; an end before the begin is stored
     * as is.
     */
    private String beginDate;
    private String endDate;
    private String createTime;
    private String receiver;
    private String status;

    public int getAnnounceId() {
        return announceId;
    }

    public void setAnnounceId(int announceId) {
        this.announceId = announceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFootPublisher() {
        return footPublisher;
    }

    public void setFootPublisher(String footPublisher) {
        this.footPublisher = footPublisher;
    }

    public String getFootPublishDate() {
        return footPublishDate;
    }

    public void setFootPublishDate(String footPublishDate) {
        this.footPublishDate = footPublishDate;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
