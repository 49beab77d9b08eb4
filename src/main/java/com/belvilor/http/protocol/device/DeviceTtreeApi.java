/*
 * Request for the children of one device-tree node. Its setters return this so calls chain, e.g.
 * new DeviceTtreeApi().setType(1).setParentId(id).
 */
package com.belvilor.http.protocol.device;

import com.belvilor.http.protocol.AcProtocol;
import com.hjq.http.config.IRequestApi;

/**
 * 设备树子节点
 */
public class DeviceTtreeApi implements IRequestApi, AcProtocol {

    /**
     * type is an int here, unlike the String codes in NodeBean; if it is never set it is sent as
     * 0.
     */
    private int type;
    private String parentId;
    private String subUserId;

    public DeviceTtreeApi setType(int type) {
        this.type = type;
        return this;
    }

    public DeviceTtreeApi setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public DeviceTtreeApi setSubUserId(String subUserId) {
        this.subUserId = subUserId;
        return this;
    }

    @Override
    public String getApi() {
        return DEVICE_TREE;
    }
}
