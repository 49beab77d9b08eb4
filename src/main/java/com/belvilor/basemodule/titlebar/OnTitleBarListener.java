package com.belvilor.basemodule.titlebar;

import android.view.View;

/**
 * Taps on the parts of a {@link TitleBar}.
 */
public interface OnTitleBarListener {

    void onLeftClick(View view);

    void onTitleClick(View view);

    void onRightClick(View view);
}
