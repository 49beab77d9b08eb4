/*
 * Reply to the node location request: the node's parent chain as a list of NodeBean entries.
 */
package com.belvilor.http.protocol.device;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

/**
 * 设备树节点位置: 自根向下的父节点
 */
public class DeviceTreeNodeLocationResponse extends BaseBean {

    private List<NodeBean> parents;

    public List<NodeBean> getParents() {
        return parents;
    }
}
