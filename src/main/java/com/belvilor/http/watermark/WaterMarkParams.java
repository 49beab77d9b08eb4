/*
 * Holds the platform type and system type used as the searchParam of WaterMarkDetailApi. Both are
 * ints, so they read 0 until set, which matches the sample values in the field comment.
 */
package com.belvilor.http.watermark;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 获取水印
 */

public class WaterMarkParams extends BaseBean {


    /**
     * platType : 0
     * systemType : 0
     */

    private int platType;
    private int systemType;

    public int getPlatType() {
        return platType;
    }

    public int getSystemType() {
        return systemType;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }
}
