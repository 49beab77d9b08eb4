/*
 * Gives a view loading, empty, action and content states through default methods that forward to
 * StateHelper with this view. The implementer only supplies getStatusLayout, and a null result
 * makes every state call a no-op.
 */
package com.belvilor.basemodule.base.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.belvilor.basemodule.widget.StatusLayout;

/**
 * A view whose content sits in a {@link StatusLayout}: loading, empty, an action state with a
 * tap listener, and content.
 */
public interface StateView {

    StatusLayout getStatusLayout();

    default void showActionRes(int iconRes, int textRes, View.OnClickListener listener) {
        StateHelper.showActionRes(this, iconRes, textRes, listener);
    }

    default void showAction(Drawable icon, CharSequence text, View.OnClickListener listener) {
        StateHelper.showAction(this, icon, text, listener);
    }

    default void setActionListener(View.OnClickListener listener) {
        StateHelper.setActionListener(this, listener);
    }

    default void showContent() {
        StateHelper.showContent(this);
    }

    /**
     * The icon is the caller's, but the text is always the shared no-data string and no tap
     * listener is set.
     */
    default void showEmptyRes(int iconRes) {
        StateHelper.showEmptyRes(this, iconRes);
    }

    default void showLoading() {
        StateHelper.showLoading(this);
    }

    default void hideLoading() {
        StateHelper.hideLoading(this);
    }
}
