package com.belvilor.basemodule.base;

/**
 * The row click listeners of {@link BaseAdapter} under the names some callers use.
 */
public final class ItemListeners {

    private ItemListeners() {
    }

    public interface OnItemClickListener extends com.belvilor.basemodule.base.listener.OnItemClickListener {
    }

    public interface OnChildClickListener extends com.belvilor.basemodule.base.listener.OnChildClickListener {
    }
}
