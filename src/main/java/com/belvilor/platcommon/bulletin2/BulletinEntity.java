/*
 * Defines the Room row stored in the bulletin table, with every column exposed through a plain
 * getter and setter so Room can read and write the private fields. Dates and times are kept as raw
 * strings and are neither parsed nor checked here.
 */
package com.belvilor.platcommon.bulletin2;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "bulletin")
public class BulletinEntity {
    /**
     * Announcement number carried alongside the key; it is not the key, so several rows may share
     * one value as long as their primaryId differs.
     */
    @ColumnInfo(name = "announceId")
    private int announceId;
    /**
     * The string primaryId is the table key and must be non-null, so two rows with the same
     * primaryId cannot both exist.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "primaryId")
    private String primaryId;
    /**
     * beginDate and endDate are plain strings with no format enforced, so any comparison against a
     * time has to parse them first.
     */
    @ColumnInfo(name = "beginDate")
    private String beginDate;
    @ColumnInfo(name = "endDate")
    private String endDate;
    @ColumnInfo(name = "content")
    private String content;
    @ColumnInfo(name = "title")
    private String title;
    @ColumnInfo(name = "receiver")
    private String receiver;
    @ColumnInfo(name = "footPublisher")
    private String footPublisher;
    @ColumnInfo(name = "footPublishDate")
    private String footPublishDate;
    @ColumnInfo(name = "status")
    private String status;
    @ColumnInfo(name = "createTime")
    private String createTime;
    @ColumnInfo(name = "userId")
    private String userId;
    /**
     * Stored as a boolean column; its getter is isShow() and its setter is setShow(boolean).
     */
    @ColumnInfo(name = "isShow")
    private boolean isShow;

    public int getAnnounceId() {
        return announceId;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getContent() {
        return content;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setFootPublisher(String footPublisher) {
        this.footPublisher = footPublisher;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setAnnounceId(int announceId) {
        this.announceId = announceId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setFootPublishDate(String footPublishDate) {
        this.footPublishDate = footPublishDate;
    }

    public String getFootPublishDate() {
        return footPublishDate;
    }

    public String getFootPublisher() {
        return footPublisher;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
