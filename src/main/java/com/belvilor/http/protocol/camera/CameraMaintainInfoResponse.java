/*
 * Camera maintenance data: a nullable Integer status, and a network type held as an int that reads
 * 0 when absent.
 */
package com.belvilor.http.protocol.camera;

/**
 * 摄像头维护信息
 */
public class CameraMaintainInfoResponse {

    private Integer status;
    private int networkType;

    public Integer getStatus() {
        return status;
    }

    public int getNetworkType() {
        return networkType;
    }
}
