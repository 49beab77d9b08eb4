/*
 * Builds three TextViews in code inside a FrameLayout. The left and right views fill the height at
 * the start and end, and the title is centred between them. Styling comes from a static
 * BaseBarInitializer shared by all bars, and XML attributes are applied only after the views
 * exist. All three views send taps to onClick, which picks the listener method by identity. find
 * walks a view tree depth-first so that PageHelper can reach a bar inside an activity.
 */
package com.belvilor.basemodule.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvilor.basemodule.titlebar.initializer.BaseBarInitializer;
import com.belvilor.platcommon.wisdom.R;

/**
 * A title bar: a back button on the left, a centred title and an optional right button (icon
 * and/or text). Taps go to the {@link OnTitleBarListener}. XML attributes: barTitle, leftIcon,
 * rightIcon, rightTitle.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    /**
     * This instance is shared by every bar constructed afterwards. It is an anonymous subclass
     * with no overrides, so each hook runs BaseBarInitializer's own implementation.
     */
    private static BaseBarInitializer defaultInitializer = new BaseBarInitializer() {
    };

    private final TextView leftView;

    private final TextView titleView;

    private final TextView rightView;

    private OnTitleBarListener listener;

    /**
     * The constructor reads this field once, so only bars built after this call use the new
     * initializer; set it before any layout inflates a bar.
     */
    public static void setDefaultInitializer(BaseBarInitializer initializer) {
        defaultInitializer = initializer;
    }

    /** The first TitleBar in a view tree, or null. */
    public static TitleBar find(View view) {
        // The search is depth-first with children in index order. For root > [A > [bar1], bar2],
        // it returns bar1.
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar bar = find(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        BaseBarInitializer initializer = defaultInitializer;
        // Values are scaled by display density and the cast truncates. At density 3.0, 12dp
        // becomes 36 px and 48dp becomes 144 px.
        int padding = dp(12);
        setMinimumHeight(dp(48));
        // A background set in XML or a style wins; only a bar without one gets the initializer's
        // drawable.
        if (getBackground() == null) {
            setBackground(initializer.getBackgroundDrawable(context));
        }

        leftView = initializer.newTextView(context);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(padding, 0, padding, 0);
        leftView.setCompoundDrawablesWithIntrinsicBounds(initializer.getBackIcon(context), null, null, null);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = initializer.newTextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The 56dp margins keep a long title clear of the side views. Being single-line with end
        // ellipsize, the title is then cut with an ellipsis instead of overlapping them.
        titleParams.leftMargin = dp(56);
        titleParams.rightMargin = dp(56);
        addView(titleView, titleParams);

        rightView = initializer.newTextView(context);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setPadding(padding, 0, padding, 0);
        rightView.setTextColor(Color.WHITE);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        // Attributes are read after the three views exist, because the setters below write into
        // them.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        if (array.hasValue(R.styleable.TitleBar_barTitle)) {
            setTitle(array.getText(R.styleable.TitleBar_barTitle));
        }
        if (array.hasValue(R.styleable.TitleBar_leftIcon)) {
            setLeftIcon(array.getDrawable(R.styleable.TitleBar_leftIcon));
        }
        if (array.hasValue(R.styleable.TitleBar_rightIcon)) {
            setRightIcon(array.getDrawable(R.styleable.TitleBar_rightIcon));
        }
        if (array.hasValue(R.styleable.TitleBar_rightTitle)) {
            setRightTitle(array.getText(R.styleable.TitleBar_rightTitle));
        }
        array.recycle();

        leftView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps are ignored. Otherwise the identity check maps each view to its
        // callback.
        if (listener == null) {
            return;
        }
        if (v == leftView) {
            listener.onLeftClick(v);
        } else if (v == titleView) {
            listener.onTitleClick(v);
        } else if (v == rightView) {
            listener.onRightClick(v);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setLeftIcon(Drawable icon) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setRightIcon(Drawable icon) {
        // The icon sits on the right-hand side, after any text; passing null removes it.
        rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    public void setRightTitle(CharSequence text) {
        rightView.setText(text);
    }

    /**
     * PageHelper sets its own click listener on this view, which replaces the bar's onClick, so
     * onRightClick stops firing for it.
     */
    public TextView getRightView() {
        return rightView;
    }
}
