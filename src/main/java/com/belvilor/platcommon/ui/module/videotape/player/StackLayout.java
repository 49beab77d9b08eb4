/*
 * Stacks every child at the parent's top-left padding corner, offset by the child's own left and
 * top margins, so later children draw over earlier ones. onMeasure sizes the layout to the largest
 * child plus its margins and the padding, and onLayout then places each child at its already
 * measured size. The overrides for layout params make sure every child carries MarginLayoutParams,
 * which both passes cast to without checking.
 */
package com.belvilor.platcommon.ui.module.videotape.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义布局
 *
 */

public class StackLayout extends ViewGroup
{

    /**
     * 父类构造
     */
    public StackLayout(Context context)
    {
        super(context);
    }

    /**
     * 父类构造
     */
    public StackLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 父类构造
     */
    public StackLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // Passes 0 as the style resource, the same as calling the four-argument constructor with
        // no default style.
        super(context, attrs, defStyleAttr, 0);
    }

    /**
     * 父类构造
     */
    public StackLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean shouldDelayChildPressedState()
    {
        // Returning false lets children show their pressed state at once instead of after a short
        // tap delay.
        return false;
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p)
    {
        // Both onMeasure and onLayout cast to MarginLayoutParams, so any other params type is
        // rejected here and converted through generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        // A child added without params fills the layout in both directions.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        final int count = getChildCount();

        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);

            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // Every child gets the same origin apart from its own margins, which is what stacks
            // the children on top of each other.
            int x = lp.leftMargin + getPaddingLeft();
            int y = lp.topMargin + getPaddingTop();
            child.layout(x, y, x + child.getMeasuredWidth(),
                    y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int count = getChildCount();

        int maxWidth = 0;
        int maxHeight = 0;
        int childState = 0;

        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);

            // GONE children add no size and no measured state, so a layout with only GONE children
            // is measured from padding and the minimum size alone.
            if (child.getVisibility() != GONE)
            {
                // Both used-space arguments are 0 because children never sit side by side, so each
                // may use the full space the parent allows.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                // Example: a 200-wide child with 10 of left margin and 10 of right margin needs
                // 220, and the widest such total across the children wins.
                maxWidth = Math.max(maxWidth,
                        child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                maxHeight = Math.max(maxHeight,
                        child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        // Account for padding too
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();

        // Check against our minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        // The minimum comes from the background or the minimum width and height set on the view,
        // whichever is larger.
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // resolveSizeAndState clamps the wanted size to the spec's limit under AT_MOST or EXACTLY,
        // and the child state flags pass on when a child was too small.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p)
    {
        return new MarginLayoutParams(p);
    }
}
