/*
 * Backs StateView's default methods. Each one fetches the view's StatusLayout and, when it is
 * present, calls showStatus, showLoading, hide or setOnRetryListener on it. The resource overload
 * resolves the icon against the layout's context and the text against its resources before calling
 * showStatus. showEmptyRes reuses that overload with the shared no-data string and no listener,
 * and hideLoading is simply showContent.
 */
package com.belvilor.basemodule.base.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.platcommon.wisdom.R;

/**
 * The states of a {@link StateView} on its {@link StatusLayout}. Views without one are ignored.
 */
public final class StateHelper {

    private StateHelper() {
    }

    public static void showActionRes(StateView view, int iconRes, int textRes, View.OnClickListener listener) {
        StatusLayout layout = view.getStatusLayout();
        if (layout != null) {
            layout.showStatus(ContextCompat.getDrawable(layout.getContext(), iconRes),
                    layout.getResources().getString(textRes), listener);
        }
    }

    public static void showAction(StateView view, Drawable icon, CharSequence text, View.OnClickListener listener) {
        StatusLayout layout = view.getStatusLayout();
        if (layout != null) {
            layout.showStatus(icon, text, listener);
        }
    }

    public static void setActionListener(StateView view, View.OnClickListener listener) {
        StatusLayout layout = view.getStatusLayout();
        if (layout != null) {
            // Only the retry listener is passed here; no icon or text is set by this call.
            layout.setOnRetryListener(listener);
        }
    }

    public static void showContent(StateView view) {
        StatusLayout layout = view.getStatusLayout();
        if (layout != null) {
            layout.hide();
        }
    }

    public static void showEmptyRes(StateView view, int iconRes) {
        showActionRes(view, iconRes, R.string.status_layout_no_data, null);
    }

    public static void showLoading(StateView view) {
        StatusLayout layout = view.getStatusLayout();
        if (layout != null) {
            layout.showLoading();
        }
    }

    public static void hideLoading(StateView view) {
        // Leaving the loading state means going back to content, so both calls end in
        // layout.hide().
        showContent(view);
    }
}
