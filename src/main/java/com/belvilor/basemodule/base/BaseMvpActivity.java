package com.belvilor.basemodule.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belvilor.platcommon.wisdom.R;

/**
 * {@link BaseActivity} for MVP pages; the status bar takes the app's primary colour unless
 * {@link #isStatusBarEnabled()} is false.
 */
public abstract class BaseMvpActivity extends BaseActivity {

    protected boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (isStatusBarEnabled()) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.common_primary_color));
        }
        super.onCreate(savedInstanceState);
    }
}
