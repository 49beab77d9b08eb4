// Stand-in for FlycoRoundView (com.flyco.roundview.RoundViewDelegate): sets the view's background
// to a shape of the colour set on it.
package com.flyco.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundViewDelegate {
    private final View view;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        view.setBackground(drawable);
    }
}
