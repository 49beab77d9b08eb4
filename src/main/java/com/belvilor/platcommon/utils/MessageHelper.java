/*
 * Shows a toast for a request result or for an error pair. It picks which text to display and
 * passes it to ToastUtil with the context from AppInitializer.
 */
package com.belvilor.platcommon.utils;

import android.text.TextUtils;

import com.belvilor.platcommon.core.app.AppInitializer;
import lib.base.common.bean.ResultInfo;
import lib.base.common.util.StringUtils;

/**
 * 界面消息辅助类，收集消息显示调用对应的显示方法
 */
public class MessageHelper {
    /**
     * 显示结果消息
     *
     * @param requsetType
     *            请求类型
     * @param result
     *            响应结果
     */
    public static void showResultMessage(int requsetType, ResultInfo result) {
        // With no result, the request type number itself is shown; for example, 12 is toasted as
        // "12".
        if (null == result) {
            ToastUtil.showToast(AppInitializer.getInstance().getContext(), String.valueOf(requsetType));

            return;
        }

        if (StringUtils.isEmpty(result.getMessage())) {
            ToastUtil.showToast(AppInitializer.getInstance().getContext(), String.valueOf(requsetType));
        } else {
            ToastUtil.showToast(AppInitializer.getInstance().getContext(), result.getMessage());
        }
    }

    public static void showMessage(String errorMsg, String errorCode) {
        // The code wins over the message when both are set; when both are empty, nothing is shown.
        if (!TextUtils.isEmpty(errorCode)) {
            ToastUtil.showToast(AppInitializer.getInstance().getContext(), errorCode);
        } else if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showToast(AppInitializer.getInstance().getContext(), errorMsg);
        }
    }
}
