/*
 * Lets the user choose a start and end time and returns them as the hosting activity's result. An
 * intent flag picks the mode. In single-day mode, the default, both ends use a full date-and-time
 * picker. In the other mode, date-only dialogs pin the start to 00:00:00 and the end to 23:59:59
 * of the picked days. Both dates begin as the current time, and the confirm action checks the pair
 * before putting them as extras and finishing the activity with RESULT_OK.
 */
package com.belvilor.platcommon.alarm.detail;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.utils.DateUtil;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.dialog2.ColorDatePickerDialog;
import com.belvilor.platcommon.wisdom.R;

import lib.picker.view.TimePickerView;

import java.util.Calendar;
import java.util.Date;

public class DatePickerActivity extends LazyFragment implements View.OnClickListener {

    /**
     * Boolean extra read in handleIntent. A value of true, or no extra at all, selects single-day
     * mode.
     */
    public static final String CHOOSE_TYPE_KEY = "choose_type";

    /**
     * Result extra keys. Each value is the chosen Date, put as a serializable extra.
     */
    public static final String START_TIME_KEY = "START_TIME";

    public static final String END_TIME_KEY = "END_TIME";

    private boolean singleDayMode;

    private TextView startTimeView;

    private TextView endTimeView;

    private Date startDate;

    private Date endDate;

    private Activity activity;

    @Override
    public int getTitleRes() {
        return R.string.common_text_select_time;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_date_choose;
    }

    @Override
    public SparseArray<View.OnClickListener> getRightActions() {
        SparseArray<View.OnClickListener> actions = super.getRightActions();

        actions.put(R.string.common_txt_confirm, v -> {
            // Confirm checks three rules in order and stops at the first failure with a toast.
            // Start must not be after end. End must be within one calendar month of start. End
            // must not be later than now unless it falls on today.
            long currentTime = System.currentTimeMillis();
            long startTime = startDate.getTime();
            long endTime = endDate.getTime();

            if (startTime > endTime) {
                ToastUtil.showToastResource(activity, R.string.module_starttime_cannot_after_endtime);
                return;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendar.add(Calendar.MONTH, 1); // 向后加一个月

            // In range mode the one-month limit is stretched to the end of that day, matching the
            // 23:59:59 the end picker assigns. A start at 00:00:00 on the 10th allows an end up to
            // 23:59:59 on the 10th of the next month. Calendar.add clamps the day, so a start on
            // the 31st gets its limit on the last day of a shorter month. In single-day mode the
            // limit keeps the start's own time of day.
            if (!singleDayMode) {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
            }

            if (calendar.getTime().getTime() < endTime) {
                ToastUtil.showToastResource(activity, R.string.module_query_time_cannot_more_thirty_day);
                return;
            }


            // A future end is still accepted when it is today. This lets range mode pick today,
            // because its end is set to 23:59:59, which is later than now.
            if (endTime > currentTime && !isSameDay(endTime)) {
                ToastUtil.showToastResource(activity, R.string.ent_time_limit);
                return;
            }

            Intent intent = new Intent();
            intent.putExtra(START_TIME_KEY, startDate);
            intent.putExtra(END_TIME_KEY, endDate);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        });

        return actions;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // The default is true, so callers must pass false explicitly to get the date-only range
        // mode.
        singleDayMode = intent.getBooleanExtra(CHOOSE_TYPE_KEY, true);
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        activity = getActivity();

        startTimeView = rootView.findViewById(R.id.tv_start_time);
        endTimeView = rootView.findViewById(R.id.tv_end_time);

        // Both dates start at the current time, so confirming without picking anything submits a
        // near-zero range that ends now.
        startDate = new Date();
        endDate = new Date();

        rootView.findViewById(R.id.layout_start).setOnClickListener(this);
        rootView.findViewById(R.id.layout_end).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_start) {
            if (singleDayMode) {
                showDateTimePicker(startDate, (timeDate, popup) -> {
                    startDate = timeDate;
                    startTimeView.setText(DateUtil.formatDateOrEmpty(timeDate, "yyyy-MM-dd HH:mm:ss"));
                });
            } else {
                showStartDatePicker();
            }
        } else if (v.getId() == R.id.layout_end) {
            if (singleDayMode) {
                // the end picker also opens at the start date
                showDateTimePicker(startDate, (timeDate, popup) -> {
                    endDate = timeDate;
                    endTimeView.setText(DateUtil.formatDateOrEmpty(timeDate, "yyyy-MM-dd HH:mm:ss"));
                });
            } else {
                showEndDatePicker();
            }
        }
    }


    private void showEndDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // The dialog opens at today's date, not at the current endDate. The listener takes only
        // the picked year, month and day from the dialog and forces the time to 23:59:59.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog pickerDialog = new ColorDatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, (view, year1, month1, dayOfMonth) -> {
            Calendar calendarNow = Calendar.getInstance();
            calendarNow.setTime(endDate);

            calendarNow.set(year1, month1, dayOfMonth);
            calendarNow.set(Calendar.HOUR_OF_DAY, 23);
            calendarNow.set(Calendar.MINUTE, 59);
            calendarNow.set(Calendar.SECOND, 59);
            endDate = calendarNow.getTime();
            endTimeView.setText(DateUtil.formatDateOrEmpty(calendarNow.getTime(), "yyyy-MM-dd"));
        }, year, month, day);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.show();
    }

    private void showStartDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Counterpart of showEndDatePicker for the start: it also opens at today, and it pins the
        // picked day to 00:00:00.
        DatePickerDialog pickerDialog = new ColorDatePickerDialog(DatePickerActivity.this.activity, DatePickerDialog.THEME_HOLO_LIGHT, (view, year1, month1, dayOfMonth) -> {
            Calendar calendarNow = Calendar.getInstance();
            calendarNow.setTime(startDate);

            calendarNow.set(year1, month1, dayOfMonth);
            calendarNow.set(Calendar.HOUR_OF_DAY, 0);
            calendarNow.set(Calendar.MINUTE, 0);
            calendarNow.set(Calendar.SECOND, 0);
            startDate = calendarNow.getTime();

            startTimeView.setText(DateUtil.formatDateOrEmpty(calendarNow.getTime(), "yyyy-MM-dd"));
        }, year, month, day);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.show();
    }

    /**
     * Seeds the picker with the given date. The listener receives the full chosen date-time and is
     * responsible for updating the matching field and label.
     */
    private void showDateTimePicker(Date time, TimePickerView.OnTimeSelectListener listener) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        TimePickerView timePicker = new TimePickerView.Builder(activity, listener).build();

        timePicker.setDate(calendar);
        timePicker.show();
    }

    /**
     * Compares the year, month and day of the given instant with those of the current instant.
     * Both are read in the device's default time zone.
     */
    public static boolean isSameDay(long timesNow) {
        Time nowTime = new Time();
        nowTime.set(timesNow);
        int year = nowTime.year;
        int month = nowTime.month;
        int day = nowTime.monthDay;

        nowTime.set(System.currentTimeMillis());
        return (year == nowTime.year && month == nowTime.month && day == nowTime.monthDay);
    }
}
