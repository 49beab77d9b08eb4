/*
 * Device-tree node as returned by search and by node location, carrying its parent's id and name
 * alongside its own.
 */
package com.belvilor.http.protocol.device;

/**
 * 设备树节点(搜索结果、节点位置), type "1" 分组 "2" 设备
 */
public class NodeBean {

    private String id;
    private String label;
    private String type;
    /**
     * status and subType are ints that read 0 when absent, while type stays a String code.
     */
    private int status;
    private int subType;
    private String parentId;
    private String parentName;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getSubType() {
        return subType;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }
}
