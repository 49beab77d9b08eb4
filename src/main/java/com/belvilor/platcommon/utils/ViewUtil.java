package com.belvilor.platcommon.utils;

import android.widget.TextView;

/**
 * Sets texts of views from any thread: the change is posted to the view's thread.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /** Null views are skipped. */
    public static void setText(final TextView view, final CharSequence text) {
        if (view != null) {
            view.post(() -> view.setText(text));
        }
    }

    /** Null views are skipped. */
    public static void setTextRes(final TextView view, final int resId) {
        if (view != null) {
            view.post(() -> view.setText(resId));
        }
    }
}
