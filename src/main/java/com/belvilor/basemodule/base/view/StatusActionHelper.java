/*
 * Forwards each call unchanged to the StatusHelper method with the same name and arguments.
 * Because StatusAction extends StatusView, the view is passed on as it is. The null-layout checks
 * and the default icons and strings all come from StatusHelper.
 */
package com.belvilor.basemodule.base.view;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * {@link StatusHelper} for {@link StatusAction} pages.
 */
public final class StatusActionHelper {

    private StatusActionHelper() {
    }

    public static void showLayout(StatusAction view, int drawableId, int stringId, View.OnClickListener listener) {
        StatusHelper.showLayout(view, drawableId, stringId, listener);
    }

    public static void showLayout(StatusAction view, Drawable drawable, CharSequence hint, View.OnClickListener listener) {
        StatusHelper.showLayout(view, drawable, hint, listener);
    }

    public static void showError(StatusAction view, View.OnClickListener listener) {
        StatusHelper.showError(view, listener);
    }

    public static void showComplete(StatusAction view) {
        StatusHelper.showComplete(view);
    }

    public static void showLoading(StatusAction view) {
        StatusHelper.showLoading(view);
    }

    /**
     * The id goes on to StatusHelper.showLoading(StatusView, int), which shows the layout's
     * loading state.
     */
    public static void showLoading(StatusAction view, int id) {
        StatusHelper.showLoading(view, id);
    }

    public static void showEmpty(StatusAction view) {
        StatusHelper.showEmpty(view);
    }
}
