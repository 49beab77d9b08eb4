/*
 * Gives a page its state and title-button methods through default methods that forward to
 * PageHelper with this page. An implementing activity or view only supplies getStatusLayout; a
 * null result turns the state calls into no-ops.
 */
package com.belvilor.basemodule.base.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.belvilor.basemodule.widget.StatusLayout;

/**
 * A page (activity) whose content sits in a {@link StatusLayout}, with a right button in its
 * title bar.
 */
public interface PageView {

    StatusLayout getStatusLayout();

    /**
     * Pass 0 for drawableId or textId to leave the icon or the text empty.
     */
    default void setRightButton(int drawableId, int textId, View.OnClickListener listener) {
        PageHelper.setRightButton(this, drawableId, textId, listener);
    }

    default void setRightButton(Drawable drawable, CharSequence text, View.OnClickListener listener) {
        PageHelper.setRightButton(this, drawable, text, listener);
    }

    default void setRightButton(View.OnClickListener listener) {
        PageHelper.setRightButton(this, listener);
    }

    default void showContent() {
        PageHelper.showContent(this);
    }

    default void showErrorText(int textId) {
        PageHelper.showErrorText(this, textId);
    }

    default void showLoading() {
        PageHelper.showLoading(this);
    }

    default void showEmpty() {
        PageHelper.showEmpty(this);
    }
}
