package com.belvilor.platcommon.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of RecyclerView items: {@code horizontal} pixels left and right of each item,
 * {@code vertical} pixels below each item and above the first.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;

    private final int vertical;

    public SpaceItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getChildAdapterPosition(view) == 0 ? vertical : 0;
        outRect.set(horizontal, top, horizontal, vertical);
    }
}
