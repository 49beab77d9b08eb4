package com.belvilor.basemodule.base.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap on a row of a {@link com.belvilor.basemodule.base.BaseAdapter}.
 */
public interface OnItemClickListener {

    void onItemClick(RecyclerView recyclerView, View itemView, int position);
}
