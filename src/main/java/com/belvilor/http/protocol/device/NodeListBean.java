/*
 * Device-tree node from a child listing, with a payload holding the device or group details.
 */
package com.belvilor.http.protocol.device;

/**
 * 设备树节点, type "1" 分组 "2" 设备
 */
public class NodeListBean {

    private String id;
    private String label;
    private String type;
    private PayloadBean payload;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    /**
     * label is the only field with a setter, so it is the one value that can be changed after
     * parsing.
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
