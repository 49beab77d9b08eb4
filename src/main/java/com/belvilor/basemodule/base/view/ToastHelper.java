/*
 * Static bridge used by the default methods of MessageView; each overload passes only its text,
 * resource id or object on to ToastUtils.show.
 */
package com.belvilor.basemodule.base.view;

import app.base.common.util.ToastUtils;

/**
 * Toast工具类
 */
public final class ToastHelper {
    public static void showToast(MessageView messageView, CharSequence text) {
        ToastUtils.show(text);
    }

    public static void showToastRes(MessageView messageView, int id) {
        ToastUtils.show(id);
    }

    public static void showToastObject(MessageView messageView, Object object) {
        ToastUtils.show(object);
    }
}
