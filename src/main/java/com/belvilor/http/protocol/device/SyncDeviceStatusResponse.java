/*
 * Result of a status sync: a nullable Integer status, null when the reply leaves it out.
 */
package com.belvilor.http.protocol.device;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 同步摄像头状态
 */
public class SyncDeviceStatusResponse extends BaseBean {

    private Integer status;

    public Integer getStatus() {
        return status;
    }
}
