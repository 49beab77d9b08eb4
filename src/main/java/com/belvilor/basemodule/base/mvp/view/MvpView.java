package com.belvilor.basemodule.base.mvp.view;

import android.content.Context;

/**
 * MVP中的view
 */
public interface MvpView {
    /**
     * 显示加载动画
     */
    void showLoading();

    /**
     * 关闭加载动画
     */
    void hideLoading();

    // 获取context对象
    Context getContext();
}
