package com.belvilor.basemodule.base;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The view lookups of {@link BaseAdapter.ViewHolder}; declared in a class without type
 * parameters so that holders written against the raw {@code BaseAdapter.ViewHolder} keep the
 * typed {@link #findViewById(int)}.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    public final <V extends View> V findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }
}
