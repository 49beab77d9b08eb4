package com.belvilor.basemodule.base;

/**
 * The row click listener of {@link BaseAdapter} under the name some callers use.
 */
public final class BaseRecyclerAdapter {

    private BaseRecyclerAdapter() {
    }

    public interface OnItemClickListener extends com.belvilor.basemodule.base.listener.OnItemClickListener {
    }
}
