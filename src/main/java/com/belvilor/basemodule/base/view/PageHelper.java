/*
 * Holds the logic behind PageView's default methods. Each state call fetches the page's
 * StatusLayout and does nothing when it is null. Each right-button call first looks up the
 * TitleBar and does nothing when none is found. The resource-id overload of setRightButton turns
 * the ids into a drawable and a string, then calls the Drawable overload. That overload sets the
 * icon and the title, then calls the listener overload, so the bar is searched for up to three
 * times.
 */
package com.belvilor.basemodule.base.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belvilor.basemodule.titlebar.TitleBar;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.platcommon.wisdom.R;

/**
 * The states of a {@link PageView} on its {@link StatusLayout}, and the right button of its title
 * bar (the page must be an Activity or a View holding a {@link TitleBar}).
 */
public final class PageHelper {

    private PageHelper() {
    }

    private static TitleBar titleBar(PageView page) {
        // An activity is searched from its window's decor view, so a title bar anywhere in its
        // layout is found. Any other page must itself be a View, otherwise the result is null.
        if (page instanceof Activity) {
            return TitleBar.find(((Activity) page).getWindow().getDecorView());
        }
        return page instanceof View ? TitleBar.find((View) page) : null;
    }

    public static void setRightButton(PageView page, int drawableId, int textId, View.OnClickListener listener) {
        TitleBar bar = titleBar(page);
        if (bar != null) {
            // An id of 0 means "none". For example, drawableId 0 with a real textId gives a
            // text-only button, because null reaches setRightIcon.
            setRightButton(page, drawableId == 0 ? null : ContextCompat.getDrawable(bar.getContext(), drawableId),
                    textId == 0 ? null : bar.getResources().getString(textId), listener);
        }
    }

    public static void setRightButton(PageView page, Drawable drawable, CharSequence text, View.OnClickListener listener) {
        TitleBar bar = titleBar(page);
        if (bar != null) {
            bar.setRightIcon(drawable);
            bar.setRightTitle(text);
            setRightButton(page, listener);
        }
    }

    public static void setRightButton(PageView page, View.OnClickListener listener) {
        TitleBar bar = titleBar(page);
        if (bar != null) {
            bar.getRightView().setOnClickListener(listener);
        }
    }

    public static void showContent(PageView page) {
        StatusLayout layout = page.getStatusLayout();
        if (layout != null) {
            // Hiding the status layout is the content state, leaving the page's own views visible.
            layout.hide();
        }
    }

    public static void showErrorText(PageView page, int textId) {
        StatusLayout layout = page.getStatusLayout();
        if (layout != null) {
            layout.showStatus(ContextCompat.getDrawable(layout.getContext(), R.drawable.status_error_ic),
                    layout.getResources().getString(textId), null);
        }
    }

    public static void showLoading(PageView page) {
        StatusLayout layout = page.getStatusLayout();
        if (layout != null) {
            layout.showLoading();
        }
    }

    public static void showEmpty(PageView page) {
        StatusLayout layout = page.getStatusLayout();
        if (layout != null) {
            layout.showStatus(ContextCompat.getDrawable(layout.getContext(), R.drawable.status_empty_ic),
                    layout.getResources().getString(R.string.status_layout_no_data), null);
        }
    }
}
