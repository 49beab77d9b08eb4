package com.belvilor.basemodule.titlebar.initializer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvilor.platcommon.wisdom.R;

/**
 * Look of every {@link com.belvilor.basemodule.titlebar.TitleBar}: the text views it is built
 * from, its background and its back icon. Set with TitleBar.setDefaultInitializer.
 */
public abstract class BaseBarInitializer {

    protected TextView createTextView(Context context) {
        return new TextView(context);
    }

    public Drawable getBackgroundDrawable(Context context) {
        return new ColorDrawable(ContextCompat.getColor(context, R.color.common_primary_color));
    }

    public Drawable getBackIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.arrows_left_ic);
    }

    /** Builds one of the bar's text views. */
    public TextView newTextView(Context context) {
        return createTextView(context);
    }
}
