/*
 * Request asking where a node sits in the device tree, keyed by the node id and its type.
 */
package com.belvilor.http.protocol.device;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 设备树节点位置
 */
public class DeviceTreeNodeLocationApi implements IRequestApi, AcProtocol {

    private String id;
    /**
     * type is a String here, matching the string type codes that NodeBean uses.
     */
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getApi() {
        return DEVICE_TREE_LOCATION;
    }
}
