/*
 * Bean for one face capture record, extending BaseBean. It holds the camera id and name, the
 * capture time, the face crop and full capture image URLs, the appear and disappear times, and a
 * nested FaceAttributes. It is the element type of the list in FaceListResponse. The members are
 * plain getter and setter pairs with no checks, so missing values come back as null.
 */
package com.belvilor.platcommon.api.intelligentpatrol;

import com.belvilor.http.protocol.base.BaseBean;

public class FaceList extends BaseBean {
    private String cameraId;

    private String cameraName;

    private String captureTime;

    private String faceImgUrl;

    private String captureImgUrl;

    /**
     * The appear and disappear times are raw strings like captureTime. Nothing here checks that
     * appear comes before disappear.
     */
    private String faceAppearTime;

    private String faceDisappearTime;

    /**
     * This nested object may be null when it is absent, so check it before calling its getters.
     */
    private FaceAttributes faceAttributes;


    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getCaptureImgUrl() {
        return captureImgUrl;
    }

    public String getCaptureTime() {
        return captureTime;
    }

    public String getFaceAppearTime() {
        return faceAppearTime;
    }

    public FaceAttributes getFaceAttributes() {
        return faceAttributes;
    }

    public String getFaceDisappearTime() {
        return faceDisappearTime;
    }

    public String getFaceImgUrl() {
        return faceImgUrl;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setCaptureImgUrl(String captureImgUrl) {
        this.captureImgUrl = captureImgUrl;
    }

    public void setCaptureTime(String captureTime) {
        this.captureTime = captureTime;
    }

    public void setFaceAppearTime(String faceAppearTime) {
        this.faceAppearTime = faceAppearTime;
    }

    public void setFaceAttributes(FaceAttributes faceAttributes) {
        this.faceAttributes = faceAttributes;
    }

    public void setFaceDisappearTime(String faceDisappearTime) {
        this.faceDisappearTime = faceDisappearTime;
    }

    public void setFaceImgUrl(String faceImgUrl) {
        this.faceImgUrl = faceImgUrl;
    }

    @Override
    public String toString() {
        // String.valueOf prints null for a missing faceAttributes and otherwise uses
        // FaceAttributes.toString. The output therefore nests that text, e.g.
        // faceAttributes=FaceAttributes{age='30', gender='null', ...}.
        return "FaceList{" +
                "cameraId='" + cameraId + '\'' +
                ", cameraName='" + cameraName + '\'' +
                ", captureTime='" + captureTime + '\'' +
                ", faceImgUrl='" + faceImgUrl + '\'' +
                ", captureImgUrl='" + captureImgUrl + '\'' +
                ", faceAppearTime='" + faceAppearTime + '\'' +
                ", faceDisappearTime='" + faceDisappearTime + '\'' +
                ", faceAttributes=" + String.valueOf(faceAttributes) +
                '}';
    }
}
