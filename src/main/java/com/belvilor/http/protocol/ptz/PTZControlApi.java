/*
 * Pan-tilt-zoom control request for one camera: an operation code and two parameters, sent to
 * DEV_PTZ.
 */
package com.belvilor.http.protocol.ptz;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 云台控制
 */
public class PTZControlApi implements IRequestApi, AcProtocol {

    private String cameraId;
    private String opCode;
    /**
     * All four fields are Strings, so any number an operation needs is turned into text by the
     * caller; unset ones stay null.
     */
    private String param1;
    private String param2;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    @Override
    public String getApi() {
        return DEV_PTZ;
    }
}
