/*
 * Builds a custom tab view from a given context.
 */
package com.belvilor.platcommon.widget.bottomtab;

import android.content.Context;
import android.view.View;

/**
 * 标签栏构造接口
 */
public interface TabViewFactory {
    public View createView(Context ctx);
}
