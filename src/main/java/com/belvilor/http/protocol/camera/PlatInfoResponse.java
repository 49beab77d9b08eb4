/*
 * Platform the camera belongs to: a nullable platform type code plus a free-text remark.
 */
package com.belvilor.http.protocol.camera;

/**
 * 摄像头所属平台
 */
public class PlatInfoResponse {

    private Integer platType;
    private String remark;

    public Integer getPlatType() {
        return platType;
    }

    public String getRemark() {
        return remark;
    }
}
