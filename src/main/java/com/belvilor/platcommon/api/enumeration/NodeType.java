/*
 * Node kinds with numeric codes: ONE is 1 and TWO is 2, read via getType.
 */
package com.belvilor.platcommon.api.enumeration;

/**
 * 设备树节点类型: 1 分组, 2 设备
 */
public enum NodeType {
    ONE(1),
    TWO(2);

    private final int type;

    NodeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
