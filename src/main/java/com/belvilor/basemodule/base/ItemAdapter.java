package com.belvilor.basemodule.base;

/**
 * The row click listener of {@link BaseAdapter} under the name some callers use; it also serves
 * as a child-view listener ({@link BaseAdapter#setOnChildClickListener(int,
 * com.belvilor.basemodule.base.listener.OnItemClickListener)}).
 */
public final class ItemAdapter {

    private ItemAdapter() {
    }

    public interface OnItemClickListener extends com.belvilor.basemodule.base.listener.OnItemClickListener {
    }
}
