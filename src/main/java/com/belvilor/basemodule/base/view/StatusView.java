package com.belvilor.basemodule.base.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.belvilor.basemodule.widget.StatusLayout;

/**
 * A page or view whose content sits in a {@link StatusLayout}: loading, empty, error and
 * complete states.
 */
public interface StatusView {

    StatusLayout getStatusLayout();

    default void showLayout(int drawableId, int stringId, View.OnClickListener listener) {
        StatusHelper.showLayout(this, drawableId, stringId, listener);
    }

    default void showLayout(Drawable drawable, CharSequence hint, View.OnClickListener listener) {
        StatusHelper.showLayout(this, drawable, hint, listener);
    }

    /** The request failed; a tap calls the listener to retry. */
    default void showError(View.OnClickListener listener) {
        StatusHelper.showError(this, listener);
    }

    default void showComplete() {
        StatusHelper.showComplete(this);
    }

    default void showLoading() {
        StatusHelper.showLoading(this);
    }

    default void showLoading(int id) {
        StatusHelper.showLoading(this, id);
    }

    default void showEmpty() {
        StatusHelper.showEmpty(this);
    }
}
