/*
 * Backs StatusView's default methods. Each one fetches the view's StatusLayout and, when it is
 * present, calls showStatus, showLoading or hide on it. The two showLayout overloads are the base
 * for the fixed states. showError uses the error icon and the request-error string with the
 * caller's retry listener. showEmpty uses the empty icon and the no-data string with no listener.
 * showComplete hides the layout to reveal the content.
 */
package com.belvilor.basemodule.base.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.platcommon.wisdom.R;

/**
 * The states of a {@link StatusView} on its {@link StatusLayout}. Views without a status layout
 * are ignored.
 */
public final class StatusHelper {

    private StatusHelper() {
    }

    public static void showLayout(StatusView view, int drawableId, int stringId, View.OnClickListener listener) {
        StatusLayout layout = view.getStatusLayout();
        if (layout != null) {
            // Resource ids are resolved against the layout's own context and resources, so an
            // invalid id throws here, before showStatus is reached.
            layout.showStatus(ContextCompat.getDrawable(layout.getContext(), drawableId),
                    layout.getResources().getString(stringId), listener);
        }
    }

    public static void showLayout(StatusView view, Drawable drawable, CharSequence hint, View.OnClickListener listener) {
        StatusLayout layout = view.getStatusLayout();
        if (layout != null) {
            layout.showStatus(drawable, hint, listener);
        }
    }

    public static void showError(StatusView view, View.OnClickListener listener) {
        showLayout(view, R.drawable.status_error_ic, R.string.status_layout_error_request, listener);
    }

    public static void showComplete(StatusView view) {
        StatusLayout layout = view.getStatusLayout();
        if (layout != null) {
            layout.hide();
        }
    }

    public static void showLoading(StatusView view) {
        StatusLayout layout = view.getStatusLayout();
        if (layout != null) {
            layout.showLoading();
        }
    }

    /** The id names a loading animation; the layout shows its spinner. */
    public static void showLoading(StatusView view, int id) {
        showLoading(view);
    }

    public static void showEmpty(StatusView view) {
        showLayout(view, R.drawable.status_empty_ic, R.string.status_layout_no_data, null);
    }
}
