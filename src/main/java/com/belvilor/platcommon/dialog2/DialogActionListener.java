package com.belvilor.platcommon.dialog2;

import android.app.Dialog;

/**
 * 弹出框点击事件监听器
 */
public interface DialogActionListener
{
    /**
     * 点击确定事件
     * 
     * @param dialog 弹出框
     */
    void onConfirm(Dialog dialog);

    /**
     * 点击取消事件
     * 
     * @param dialog 弹出框
     */
    void onCancel(Dialog dialog);
}
