package com.belvilor.platcommon.decoration;

/**
 * The item spacing of {@link com.belvilor.platcommon.widget.SpaceItemDecoration} under the
 * package some callers import.
 */
public class SpaceItemDecoration extends com.belvilor.platcommon.widget.SpaceItemDecoration {

    public SpaceItemDecoration(int horizontal, int vertical) {
        super(horizontal, vertical);
    }
}
