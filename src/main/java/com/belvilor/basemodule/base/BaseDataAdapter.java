/*
 * Holds the rows in one List and pairs each change with the matching notify call. A replacement or
 * a clear notifies a full change, while appends and single removals notify exact positions. The
 * extra names such as size, add, removeAt and clear call the same code.
 */
package com.belvilor.basemodule.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link BaseAdapter} over a list of items. {@link #setData(List)} keeps the given list itself,
 * so later changes to it show after a notify.
 */
public abstract class BaseDataAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    private List<T> data = new ArrayList<>();

    public BaseDataAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        return data.size();
    }

    public int size() {
        return getCount();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public void setData(List<? extends T> data) {
        // Null becomes a new empty list. Otherwise the caller's own list is kept, so it must
        // support the later add and remove calls.
        this.data = data == null ? new ArrayList<T>() : (List<T>) data;
        notifyDataSetChanged();
    }

    public void setItems(List<? extends T> data) {
        setData(data);
    }

    public void addData(List<? extends T> more) {
        if (more == null || more.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(more);
        // start is the old size, so appending 3 items to 5 notifies positions 5 to 7.
        notifyItemRangeInserted(start, more.size());
    }

    public void addItem(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void add(T item) {
        addItem(item);
    }

    public void removeItem(int position) {
        // Removes by index; an out-of-range position throws before any notify is sent.
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAt(int position) {
        removeItem(position);
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        clearData();
    }
}
