/*
 * One snapshot entry with its content id, camera id, image URL and time, all strings exposed
 * through getters only, with no setters.
 */
package com.belvilor.http.protocol.snap;

/**
 * 抓拍图片
 */
public class SnapBean {

    private String contentId;
    private String cameraId;
    private String url;
    private String snapTime;

    public String getContentId() {
        return contentId;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getUrl() {
        return url;
    }

    public String getSnapTime() {
        return snapTime;
    }
}
