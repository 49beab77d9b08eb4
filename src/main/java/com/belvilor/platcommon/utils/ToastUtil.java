/*
 * Shows short texts in one shared Toast built from a custom layout, and also serves as a
 * MessageView that passes its calls to ToastHelper. The static show methods first call
 * prepareToast, which creates the toast and its TextView on first use. They then set the text and
 * show it.
 */
package com.belvilor.platcommon.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.belvilor.basemodule.base.view.MessageView;
import com.belvilor.basemodule.base.view.ToastHelper;
import com.belvilor.platcommon.MyApplication;
import com.belvilor.platcommon.wisdom.R;

/**
 * 封装toast显示工具类
 */
public class ToastUtil implements MessageView {
    /**
     * Built once from the application instance and reused by every static call.
     */
    private static Toast toast;

    private static TextView messageView;

    public static void showToast(Context context, String message) {
        showTextMessage(message, Toast.LENGTH_SHORT);
    }

    public static void showToastResource(Context context, int resourId) {
        showResourceMessage(resourId, Toast.LENGTH_SHORT);
    }

    public static void showResourceMessage(int resourId, int length) {
        // Must come first: messageView is null until prepareToast has run once.
        prepareToast(length);
        messageView.setText(resourId);
        toast.show();
    }

    public static void showTextMessage(String message, int length) {
        prepareToast(length);
        messageView.setText(message);
        toast.show();
    }

    /**
     * synchronized so that concurrent first calls create only one toast and one view.
     */
    private static synchronized void prepareToast(int length) {
        if (null == toast) {
            View view = View.inflate(MyApplication.getInstance(), R.layout.common_toast, null);
            messageView = (TextView) view.findViewById(R.id.message);

            toast = new Toast(MyApplication.getInstance());
            toast.setView(view);
        }

        // Gravity and duration are set on every call, because the reused toast may last have been
        // shown with another length.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(length);
    }

    @Override
    public void showMessage(Object message) {
        // Passes itself to ToastHelper as the MessageView.
        ToastHelper.showToastObject(this, message);
    }

    @Override
    public void showText(CharSequence text) {
        ToastHelper.showToast(this, text);
    }

    @Override
    public void showTextRes(@StringRes int resId) {
        ToastHelper.showToastRes(this, resId);
    }
}
