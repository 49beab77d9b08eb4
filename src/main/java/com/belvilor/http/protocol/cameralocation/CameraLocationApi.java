/*
 * Request for camera locations on the map; it has no fields, so only the endpoint path is sent.
 */
package com.belvilor.http.protocol.cameralocation;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 地图摄像头位置列表
 */
public class CameraLocationApi implements IRequestApi, AcProtocol {

    @Override
    public String getApi() {
        return CAMERA_LOCATION_LIST;
    }
}
