/*
 * Mutable holder of a name, a size and a position with plain getters and setters; nothing is
 * validated, so negative values are accepted, and both ints start at zero.
 */
package com.belvilor.platcommon.data;

/**
 * 数据项信息
 */
public class ItemInfo {

    /**
     * 名称
     */
    private String name;

    /**
     * 大小
     */
    private int size;

    /**
     * 位置
     */
    private int position;


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getSize() {
        return size;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSize(int size) {
        this.size = size;
    }

}
