/*
 * Plain configuration for one bottom tab: icon, title, optional fragments and display mode, NORMAL
 * by default.
 */
package com.belvilor.platcommon.widget.bottomtab;

import com.belvilor.platcommon.base.LazyFragment;

/**
 * 底部工具栏单项配置信息
 */
public class TabSpec {
    public int iconRes;
    public int titleRes;
    public String title;
    public TabViewFactory viewFactory;
    public LazyFragment[] fragments;
    public TabViewMode mode = TabViewMode.NORMAL;
}
