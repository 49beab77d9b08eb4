/*
 * Response holding one level of device-tree children as NodeListBean entries, with groups and
 * devices mixed.
 */
package com.belvilor.http.protocol.device;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

/**
 * 设备树子节点
 */
public class DeviceTree extends BaseBean {

    private List<NodeListBean> nodeList;

    public List<NodeListBean> getNodeList() {
        return nodeList;
    }
}
