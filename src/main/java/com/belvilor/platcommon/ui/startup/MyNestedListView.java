/*
 * A ListView that can act as a nested scrolling child, so a parent that supports nested scrolling
 * receives its scroll and fling events. Each NestedScrollingChild method forwards straight to one
 * NestedScrollingChildHelper, which keeps the enabled flag and the current parent. The constructor
 * creates the helper right after super, so the setNestedScrollingEnabled call that follows reaches
 * it.
 */
package com.belvilor.platcommon.ui.startup;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class MyNestedListView extends ListView implements NestedScrollingChild {
    private final NestedScrollingChildHelper childHelper;

    public MyNestedListView(Context context) {
        // Chains to the three-argument constructor with defStyle 0, so the helper is built
        // whichever constructor is used.
        this(context, (AttributeSet)null);
    }

    public MyNestedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNestedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.childHelper = new NestedScrollingChildHelper(this);
        // Nested scrolling is switched on only on API 21 and later; on older releases the helper
        // keeps its default setting.
        if (Build.VERSION.SDK_INT >= 21) {
            this.setNestedScrollingEnabled(true);
        }

    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // The helper fills consumed and offsetInWindow, and returns true only when the parent took
        // part of dx or dy before this list scrolls.
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.childHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // axes is a bit mask of scroll directions; the helper returns true when a cooperating
        // parent was found.
        return this.childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.childHelper.stopNestedScroll();
    }
}
