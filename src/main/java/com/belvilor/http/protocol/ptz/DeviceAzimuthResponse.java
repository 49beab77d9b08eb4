/*
 * Azimuth reply with two angles. Their sum can pass 360, e.g. 350 and 20 give 370, and nothing
 * here wraps it back to 10.
 */
package com.belvilor.http.protocol.ptz;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 摄像头方位角: 初始角度 dXInit 加当前偏转 dX (度)
 */
public class DeviceAzimuthResponse extends BaseBean {

    private double dX;
    private double dXInit;

    public double getdX() {
        return dX;
    }

    public double getdXInit() {
        return dXInit;
    }
}
