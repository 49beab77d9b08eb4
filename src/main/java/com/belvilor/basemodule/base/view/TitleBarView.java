package com.belvilor.basemodule.base.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belvilor.basemodule.titlebar.OnTitleBarListener;
import com.belvilor.basemodule.titlebar.TitleBar;

/**
 * 标题栏操作接口
 */
@SuppressWarnings("unused")
public interface TitleBarView extends OnTitleBarListener {
    /**
     * inflate出自定义标题栏
     *
     * @param parent 添加标题栏的父容器
     * @return TitleBar
     */
    TitleBar inflateTitleBar(ViewGroup parent);


    /**
     * 设置标题栏标题
     *
     * @param resId 标题文字资源
     */
    void setTitle(@StringRes int resId);


    /**
     * 设置标题栏标题
     *
     * @param title 标题文字
     */
    void setTitle(CharSequence title);


    /**
     * 设置标题栏背景色
     *
     * @param resId 背景色
     */
    void setBackgroundColor(int resId);


    /**
     * 设置标题栏背景图
     *
     * @param resId 背景图
     */
    void setBackgroundRes(int resId);


    /**
     * 设置标题栏左侧图标
     *
     * @param resId 左侧图标
     */
    void setLeftIconRes(int resId);


    /**
     * 设置标题栏左侧图标
     *
     * @param icon 左侧图标
     */
    void setLeftIcon(Drawable icon);


    /**
     * 设置标题栏右侧图标
     *
     * @param resId 右侧图标
     */
    void setRightIconRes(int resId);


    /**
     * 设置标题栏右侧图标
     *
     * @param icon 右侧图标
     */
    void setRightIcon(Drawable icon);


    /**
     * 设置标题栏左侧文字
     *
     * @param text 文字内容
     */
    void setLeftText(CharSequence text);


    /**
     * 设置标题栏右侧文字
     *
     * @param text 文字内容
     */
    void setRightText(CharSequence text);

    /**
     * 获取标题栏标题
     *
     * @return 标题文字
     */
    CharSequence getTitle();

    /**
     * 获取标题栏副标题
     *
     * @return 副标题文字
     */
    CharSequence getSubtitle();

    /**
     * 获取左侧按钮的图标
     *
     * @return 图标
     */
    @Nullable
    Drawable getLeftIcon();

    /**
     * 获取右侧按钮的图标
     *
     * @return 图标
     */
    @Nullable
    Drawable getRightIcon();

    /**
     * 获取自定义标题栏
     *
     * @return TitleBar
     */
    @Nullable
    TitleBar getTitleBar();

    /**
     * These three click handlers are redeclared from OnTitleBarListener, so every TitleBarView
     * must implement left, right and title clicks itself. A class that only needs one of them
     * still has to supply all three, and the TitleBar it owns reports its clicks through them.
     */
    @Override
    void onLeftClick(View view);

    @Override
    void onRightClick(View view);

    @Override
    void onTitleClick(View view);
}
