package com.belvilor.platcommon.widget.bottomtab;

/**
 * tab显示样式
 */
public enum TabViewMode {
    /**
     * 普通样式
     */
    NORMAL,
    /**
     * 头部样式
     */
    HEADER;
}
