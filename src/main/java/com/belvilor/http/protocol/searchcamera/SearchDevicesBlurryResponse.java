/*
 * Response of a fuzzy device search: the BaseBean fields plus a node list, which getNodeList
 * returns as is, so it may be null.
 */
package com.belvilor.http.protocol.searchcamera;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.device.NodeBean;

import java.util.List;

/**
 * 设备模糊搜索结果
 */
public class SearchDevicesBlurryResponse extends BaseBean {

    private List<NodeBean> nodeList;

    public List<NodeBean> getNodeList() {
        return nodeList;
    }
}
