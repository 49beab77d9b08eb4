/*
 * Identifies one recording clip for playback, with the same fields a RecordListBean clip has
 * except event, and is sent nested inside RecordUrlApi.
 */
package com.belvilor.http.protocol.record;

/**
 * 回放的录像片段
 */
public class VodInfo {

    /**
     * Setters only: values are written before sending and never read back here.
     */
    private String beginTime;
    private String endTime;
    private String contentId;
    private String cameraId;
    private String location;
    private String nvrCode;

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNvrCode(String nvrCode) {
        this.nvrCode = nvrCode;
    }
}
