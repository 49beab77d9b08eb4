/*
 * Switch that tells its own listener only about changes the user makes. setChecked from code
 * raises a flag around the base call so the single internal checked-change listener stays silent,
 * while a tap goes through toggle, which skips the flag.
 */
package com.belvilor.platcommon.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch. setChecked from code does not notify the listener; a user toggle does.
 */
public class SlidButton extends Switch {

    private OnChangedListener listener;

    private boolean fromCode;

    public SlidButton(Context context) {
        this(context, null);
    }

    public SlidButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!fromCode && listener != null) {
                    listener.onChanged(isChecked);
                }
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        // The flag is set before the base call and cleared after it; the base listener runs
        // synchronously in between, which is when it reads the flag.
        fromCode = true;
        super.setChecked(checked);
        fromCode = false;
    }

    @Override
    public void toggle() {
        // A tap on a CompoundButton calls toggle, so this calls the base setChecked directly to
        // leave the flag false and reach the listener.
        super.setChecked(!isChecked());
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public interface OnChangedListener {
        void onChanged(boolean checked);
    }
}
