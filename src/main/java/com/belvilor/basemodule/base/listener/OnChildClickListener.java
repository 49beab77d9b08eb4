package com.belvilor.basemodule.base.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap on a view (by id) inside a row of a {@link com.belvilor.basemodule.base.BaseAdapter}.
 */
public interface OnChildClickListener {

    void onChildClick(RecyclerView recyclerView, View childView, int position);
}
