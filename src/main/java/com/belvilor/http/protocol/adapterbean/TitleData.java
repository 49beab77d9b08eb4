/*
 * Pairs a node id with its name. Both are set only by the constructor and are read afterwards
 * through getters.
 */
package com.belvilor.http.protocol.adapterbean;

/**
 * 层级标题: 节点id 与名称
 */
public class TitleData {

    private String parentId;
    private String parentName;

    public TitleData(String parentId, String parentName) {
        this.parentId = parentId;
        this.parentName = parentName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }
}
