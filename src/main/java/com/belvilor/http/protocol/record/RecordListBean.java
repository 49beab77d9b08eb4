/*
 * One recording clip from a record list: the camera, begin and end times, event type and the
 * identifiers used to play it back.
 */
package com.belvilor.http.protocol.record;

/**
 * 录像片段, event "ALARM" 为告警录像
 */
public class RecordListBean {

    private String cameraId;
    private String beginTime;
    private String endTime;
    private String event;
    /**
     * contentId, location and nvrCode share names with VodInfo's fields, so a clip's values can be
     * copied into VodInfo to request its playback address.
     */
    private String contentId;
    private String location;
    private String nvrCode;

    public String getCameraId() {
        return cameraId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEvent() {
        return event;
    }

    public String getContentId() {
        return contentId;
    }

    public String getLocation() {
        return location;
    }

    public String getNvrCode() {
        return nvrCode;
    }
}
