/*
 * Extends the platform date picker dialog so that its title divider, the selection divider of each
 * spinner column and its title text all take the text_title color resource. onCreate lets the
 * superclass build the stock dialog first and only then calls applyThemeColors, because the views
 * and internal fields it reaches exist only after that. The recoloring finds framework views by
 * resource name and private fields by reflection. Any exception along the way is logged, and the
 * dialog still shows with whatever colors were applied before the failure.
 */
package com.belvilor.platcommon.dialog2;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.utils.Logger2;

import java.lang.reflect.Field;

/**
 * 支持设置主题色的DatePickerDialog
 */
public class ColorDatePickerDialog extends DatePickerDialog
{
    public ColorDatePickerDialog(Context context, int themeResId, OnDateSetListener listener, int year,
        int monthOfYear, int dayOfMonth)
    {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
    }

    /**
     * 初始化控件并且设置控件的属性
     * 
     * @throws Exception 反射访问失败
     */
    private void applyThemeColors()
        throws Exception
    {
        // Framework ids are resolved by name at run time rather than through constants; a name
        // that does not resolve shows up as an exception further down, which onCreate catches.
        int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        int pickerId = getContext().getResources().getIdentifier("android:id/datePicker", null, null);

        View dividerView = findViewById(dividerId);
        DatePicker datePicker = (DatePicker)findViewById(pickerId);

        dividerView.setBackgroundColor(getContext().getResources().getColor(R.color.text_title));

        // Descends two LinearLayout levels from the DatePicker to the row that holds the spinner
        // columns; the casts depend on that exact view hierarchy and throw ClassCastException
        // otherwise.
        LinearLayout mSpinners = (LinearLayout)((LinearLayout)datePicker.getChildAt(0)).getChildAt(0);

        int count = mSpinners.getChildCount();
        for (int i = 0; i < count; i++)
        {
            NumberPicker np = (NumberPicker)mSpinners.getChildAt(i);

            // The private field is searched for by name on every pass, and the scan stops at the
            // first match; if no field carries that name, the picker keeps its default divider.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields)
            {
                if (pf.getName().equals("mSelectionDivider"))
                {
                    pf.setAccessible(true);
                    pf.set(np, new ColorDrawable(getContext().getResources().getColor(R.color.text_title)));

                    break;
                }
            }
        }

        // AlertDialog keeps its controller in mAlert, and mTitleView is looked up on the
        // controller's runtime class, so the title color can be set without a public getter.
        Field dialogFields = AlertDialog.class.getDeclaredField("mAlert");
        dialogFields.setAccessible(true);
        Object alert = dialogFields.get(this);

        dialogFields = alert.getClass().getDeclaredField("mTitleView");
        dialogFields.setAccessible(true);
        ((TextView)dialogFields.get(alert)).setTextColor(getContext().getResources().getColor(R.color.text_title));
    }

    /**
     * 创建Dialog并设置主题色
     * 
     * @param savedInstanceState 保存的状态信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            applyThemeColors();
        }
        catch (Exception e)
        {
            Logger2.log(e);
        }
    }
}
