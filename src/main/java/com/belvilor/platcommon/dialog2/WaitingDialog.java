/*
 * A waiting dialog that reuses ConfirmDialog's window setup but swaps in the dialog_waiting layout
 * and wires no buttons or listener.
 */
package com.belvilor.platcommon.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.belvilor.platcommon.wisdom.R;

/**
 * 等待对话框
 */
public class WaitingDialog extends ConfirmDialog
{
    public WaitingDialog(Context context)
    {
        super(context, null);
    }

    @Override
    protected void setupViews()
    {
        // Replaces the parent's setupViews so no confirm or cancel button is looked up;
        // configureWindow still centers the dialog and resizes dialog_content_layout when the
        // layout has it.
        setContentView(R.layout.dialog_waiting);
        configureWindow();
    }

    @Override
    public void show()
    {
        // 沉浸式设置
        getWindow().getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide nav bar
        // The decor flags and navigation bar color are set before super.show, so the dialog first
        // appears with them already applied.
        getWindow().setNavigationBarColor(Color.parseColor("#00000000"));
        super.show();
    }
}
