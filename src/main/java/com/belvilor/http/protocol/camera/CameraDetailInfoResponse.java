/*
 * Response to the camera detail request, grouping the camera's data into five sections. Each
 * section is its own response object, filled by field name when the body is parsed.
 */
package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 摄像头详情
 */
public class CameraDetailInfoResponse extends BaseBean {

    /**
     * A section the reply leaves out stays null, so check it before reading nested values.
     */
    private CameraBaseInfoResponse cameraBaseInfo;
    private CameraMaintainInfoResponse cameraMaintainInfo;
    private CameraDirectionInfoResponse cameraDirectionInfo;
    private ThirdAccessInfoResponse thirdAccessInfo;
    private PlatInfoResponse platInfo;

    public CameraBaseInfoResponse getCameraBaseInfo() {
        return cameraBaseInfo;
    }

    public CameraMaintainInfoResponse getCameraMaintainInfo() {
        return cameraMaintainInfo;
    }

    public CameraDirectionInfoResponse getCameraDirectionInfo() {
        return cameraDirectionInfo;
    }

    public ThirdAccessInfoResponse getThirdAccessInfo() {
        return thirdAccessInfo;
    }

    public PlatInfoResponse getPlatInfo() {
        return platInfo;
    }
}
