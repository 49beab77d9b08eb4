/*
 * Pairs a numeric id with a display name; the constructor sets both, and with no setters they stay
 * fixed afterwards.
 */
package com.belvilor.platcommon.api.type;

/**
 * 选项: id 与显示名称
 */
public class TypeItem {

    private int typeId;
    private String typeName;

    public TypeItem(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
