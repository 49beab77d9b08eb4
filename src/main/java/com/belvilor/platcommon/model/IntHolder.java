/*
 * Holds one mutable int count, starting at zero.
 */
package com.belvilor.platcommon.model;

public class IntHolder {

    private int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
