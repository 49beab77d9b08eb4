// Stand-in for SmartRefreshLayout 1.1.x: the common part of ClassicsHeader and ClassicsFooter
// (an arrow and a title that follow the layout's state).
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

@SuppressWarnings("unchecked")
public abstract class InternalClassics<T extends InternalClassics<T>> extends LinearLayout implements RefreshInternal {
    protected final TextView titleText;
    protected final ImageView arrowView;
    protected SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    protected InternalClassics(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = dp(12);
        setPadding(0, pad, 0, pad);
        arrowView = new ImageView(context);
        // The library's classic header and footer draw a default arrow and a progress spinner;
        // this stub has no spinner, and the arrow stays hidden until setArrowResource is called.
        arrowView.setVisibility(GONE);
        addView(arrowView, new LayoutParams(dp(20), dp(20)));
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public T setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return (T) this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    public T setTextSizeTitle(float sp) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return (T) this;
    }

    public T setArrowResource(int resId) {
        arrowView.setImageResource(resId);
        arrowView.setVisibility(VISIBLE);
        return (T) this;
    }

    public T setDrawableArrowSize(float dp) {
        LayoutParams lp = (LayoutParams) arrowView.getLayoutParams();
        lp.width = lp.height = dp(dp);
        arrowView.setLayoutParams(lp);
        return (T) this;
    }

    public T setDrawableMarginRight(float dp) {
        ((LayoutParams) arrowView.getLayoutParams()).rightMargin = dp(dp);
        arrowView.requestLayout();
        return (T) this;
    }

    @Override
    public View getView() {
        return this;
    }

    /** colors[0] is the background, colors[1] the text and arrow colour. */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            titleText.setTextColor(colors[1]);
            arrowView.setColorFilter(colors[1]);
        }
    }
}
