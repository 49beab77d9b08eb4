package com.belvilor.basemodule.base.view;

import androidx.annotation.StringRes;

/**
 * Any implementer gets toast output through these defaults; overriding one changes how that view
 * shows messages.
 */
@SuppressWarnings("unused")
public interface MessageView {
    /**
     * 显示文字
     *
     * @param id 文字id
     */
    default void showTextRes(@StringRes int id) {
        ToastHelper.showToastRes(this, id);
    }

    /**
     * 显示文字
     *
     * @param text 文字内容
     */
    default void showText(CharSequence text) {
        ToastHelper.showToast(this, text);
    }

    /**
     * 显示文字
     *
     * @param object 文字内容
     */
    default void showMessage(Object object) {
        ToastHelper.showToastObject(this, object);
    }
}
