/*
 * Builds a DatePicker above a 24-hour TimePicker in one vertical layout, once for each instance.
 * show() puts that same layout into a new AlertDialog on every call, after taking it out of any
 * earlier dialog. Pressing OK reads both pickers into a Calendar with seconds and milliseconds set
 * to zero, then hands its Date and the layout to the listener. Cancel closes the dialog and does
 * nothing else.
 */
package lib.picker.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker in a dialog; confirming hands the chosen moment (seconds 0) to the
 * listener.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View view);
    }

    private final Context context;

    private final OnTimeSelectListener listener;

    private final DatePicker datePicker;

    private final TimePicker timePicker;

    private final LinearLayout content;

    /**
     * Private, so instances come only from Builder.build().
     */
    private TimePickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        timePicker = new TimePicker(context);
        // In 24-hour mode getHour returns 0 to 23, the same range as HOUR_OF_DAY, which both
        // setDate and the OK handler use.
        timePicker.setIs24HourView(true);
        content.addView(datePicker);
        content.addView(timePicker);
    }

    /** Shows this moment when the picker opens. */
    public void setDate(Calendar date) {
        // Calendar and DatePicker both count months from 0, so the month can be passed straight
        // through.
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(date.get(Calendar.MINUTE));
    }

    public void show() {
        // A View can have only one parent, so on a second show() the layout must be taken out of
        // the earlier dialog before setView, or adding it would throw.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // With no listener, OK only closes the dialog.
                    if (listener != null) {
                        Calendar chosen = Calendar.getInstance();
                        // clear() also zeroes the milliseconds, which set() does not touch.
                        // Picking 14:05 therefore gives exactly 14:05:00.000 rather than the
                        // current second and millisecond.
                        chosen.clear();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute(), 0);
                        // Passes the picker layout as the view argument.
                        listener.onTimeSelect(chosen.getTime(), content);
                    }
                })
                .show();
    }

    public static class Builder {

        private final Context context;

        private final OnTimeSelectListener listener;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
