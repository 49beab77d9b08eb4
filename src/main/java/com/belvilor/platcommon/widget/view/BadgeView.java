/*
 * Shows a badge over a target view. At the first show, the target is wrapped in a new FrameLayout
 * that takes the target's index and layout params in its parent, and the badge is added on top.
 * show rebuilds the badge's layout params from the position and margins each time, so setter
 * changes take effect at the next show. show and hide change the visibility and the badgeShown
 * flag together.
 */
package com.belvilor.platcommon.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge (dot or count) drawn over a corner of a target view. On first show the target is
 * wrapped in a FrameLayout, in its place in the parent, that holds the target and the badge.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View target;

    private int badgePosition = POSITION_TOP_RIGHT;

    private int marginH;

    private int marginV;

    /**
     * Backs isShown, which here reports only the badge's own state and ignores whether its
     * ancestors are visible.
     */
    private boolean badgeShown;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setVisibility(View.GONE);
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    /** Margins in pixels from the corner of the target. */
    public void setBadgeMargin(int horizontal, int vertical) {
        this.marginH = horizontal;
        this.marginV = vertical;
    }

    public void show() {
        // Attaches only on the first show. If the target has no ViewGroup parent yet, the badge
        // stays hidden and a later show tries again.
        if (getParent() == null && !attachToTarget()) {
            return;
        }
        applyLayout();
        setVisibility(View.VISIBLE);
        badgeShown = true;
    }

    public void hide() {
        setVisibility(View.GONE);
        badgeShown = false;
    }

    @Override
    public boolean isShown() {
        return badgeShown;
    }

    private boolean attachToTarget() {
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The target must leave its parent before it can be added to the wrapper, because a view
        // can have only one parent.
        group.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // The wrapper takes the target's index and params, so siblings and layout stay as they
        // were while the target fills the wrapper.
        group.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge draws above it.
        container.addView(this);
        return true;
    }

    private void applyLayout() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.START | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            // Unknown position values fall back to the top right.
            default:
                lp.gravity = Gravity.END | Gravity.TOP;
                break;
        }
        // Margins are set on all four sides, but only those facing the gravity's edges move the
        // badge.
        lp.setMargins(marginH, marginV, marginH, marginV);
        setLayoutParams(lp);
    }
}
