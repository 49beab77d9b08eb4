/*
 * A GridViewWithHeaderAndFooter whose height measurement ignores the parent's height limit, so the
 * grid sizes itself to its whole content.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class ExGridViewWithHeaderAndFooter extends GridViewWithHeaderAndFooter {

    public ExGridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    /**
     * MeasureSpec keeps the mode in the top two bits, so the size must fit in the lower 30.
     * Integer.MAX_VALUE shifted right by 2 is the largest size that fits. The incoming height spec
     * is dropped.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度的 AT_MOST 测量，使网格展开显示全部内容
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

    }

    public ExGridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExGridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
