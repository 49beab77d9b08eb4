/*
 * Secondary replay control bar with two layouts chosen by uiType: in the default type videoGroup
 * and the rotation button are shown and rotationGroup is hidden, and in the other type the
 * reverse. Clicks on the date, record-source label, snapshot, record and rotation buttons are
 * forwarded to one OtherControlListener. Local state such as recordType or the picked date is
 * updated first, so the listener can read it back through getPlatform. The landscape flag from
 * setIsLand and the ui type together decide whether the rotation button is visible. The date
 * picker dialog is held in a field so that detaching or release can dismiss it.
 */
package com.belvilor.platcommon.ui.module.replay.record;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.utils.DateUtil;
import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.dialog2.ConfirmDialog;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.wisdom.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 其他控制控件
 *
 */
public class RecordControlView extends FrameLayout implements ReplayConstants, DatePickerDialog.OnDateSetListener {

    /**
     * 平台录像模式
     */
    public static final String PLATFORM_TYPE = "PLATFORM";

    /**
     * 设备录像模式
     */
    public static final String DEVICE_TYPE = "DEVICE";


    private Context context;

    private ImageView snapButton;
    private ImageView videoButton;
    private ImageView rotationButton;
    private TextView dateText;
    private TextView locationText;
    private TextView rotationStartText;
    private TextView rotationEndText;
    private Group videoGroup;
    private Group rotationGroup;
    private ImageView rotationSnapButton;
    private ImageView rotationVideoButton;
    private ImageView rotationCloseButton;



    private DatePickerDialog datePickerDialog;
    private OtherControlListener otherControlListener;

    // 录像模式
    private String recordType = PLATFORM_TYPE;
    /**
     * The selected date. The constructor's resetState overwrites these fields with a zero-based
     * month, the form DatePickerDialog takes and onDateSet returns, so a fresh view opens the
     * picker on today.
     */
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    /**
     * 回看界面类型
     */
    private Integer uiType = UI_TYPE_DEFAULT;

    /**
     * Set by setIsLand; while it is true, setUiType leaves the rotation button's visibility alone.
     */
    private boolean landscape;

    public RecordControlView(@NonNull Context context) {
        this(context, null);
    }

    public RecordControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflate, look up the views, then resetState, which needs dateText, locationText and both
        // groups to exist.
        inflate(context, R.layout.replay_other_control_view, this);
        findViews();
        resetState();
    }

    private void onDateClick(View view) {
        showDatePicker();
    }

    private void showDatePicker() {
        // Material light alert theme on API 21 and later, Holo light otherwise.
        int style = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                android.R.style.Theme_Material_Light_Dialog_Alert : AlertDialog.THEME_HOLO_LIGHT;

        // Opens on the stored year, month and day and reports the choice to onDateSet on this
        // view.
        datePickerDialog = new DatePickerDialog(getContext(), style,
                this, year, month, day);
        // Dates after the current moment cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Flips the source before updating the label and notifying, so getPlatform inside
     * onRecordLocationClick already returns the new type.
     */
    private void onRecordLocationClick(View view) {
        if (recordType.equals(PLATFORM_TYPE)) {
            recordType = DEVICE_TYPE;
        } else {
            recordType = PLATFORM_TYPE;
        }
        locationText.setText(recordType.equals(PLATFORM_TYPE) ?
                context.getString(R.string.module_record_plat) : context.getString(R.string.module_record_vcu));
        if (otherControlListener != null) {
            otherControlListener.onRecordLocationClick();
        }
    }

    private void onSnapClick(View view) {
        if (otherControlListener != null) {
            otherControlListener.onSnapClick();
        }
    }

    private void onVideoClick(View view) {
        if (otherControlListener != null) {
            otherControlListener.onVideoClick();
        }
    }

    private void onRotationClick(View view) {
        if (otherControlListener != null) {
            otherControlListener.onRotationClick();
        }
    }

    private void onRotationCloseClick(View view) {
        // In landscape the close is reported at once. In portrait a confirmation dialog is shown
        // first and the listener is told only on confirm; cancel does nothing.
        if (!ScreenUtils.isPortrait(ActivityStack.getInstance().currentActivity())) {
            if (otherControlListener != null) {
                otherControlListener.onRotationCloseClick();
            }
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, new DialogActionListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    if (otherControlListener != null) {
                        otherControlListener.onRotationCloseClick();
                    }
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            });
            // Back dismisses the dialog as a cancel, but a touch outside it does not.
            confirmDialog.setCancelable(true);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
            confirmDialog.setMessage(context.getString(R.string.module_exit_the_rotation));
        }
    }


    /**
     * Applies the current uiType to the groups. Only in the default type does it reset the date to
     * today and the location label to recordType; in the alternate type the stored date is kept.
     */
    private void resetState() {
        setUiType(uiType);
        if (uiType == UI_TYPE_DEFAULT) {
            year = Calendar.getInstance().get(Calendar.YEAR);
            month = Calendar.getInstance().get(Calendar.MONTH);
            day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            dateText.setText(DateUtil.formatDateOrEmpty(new Date(), "yyyy-MM-dd"));
            locationText.setText(recordType.equals(PLATFORM_TYPE)
                    ? context.getString(R.string.module_record_plat)
                    : context.getString(R.string.module_record_vcu));
        }
    }

    private void findViews() {
        dateText = findViewById(R.id.tv_date_picker);
        dateText.setOnClickListener(v -> onDateClick(v));
        locationText = findViewById(R.id.tv_record_location);
        locationText.setOnClickListener(v -> onRecordLocationClick(v));
        snapButton = findViewById(R.id.iv_snap);
        snapButton.setOnClickListener(v -> onSnapClick(v));
        videoButton = findViewById(R.id.iv_video);
        videoButton.setOnClickListener(v -> onVideoClick(v));
        rotationButton = findViewById(R.id.iv_rotation);
        rotationButton.setOnClickListener(v -> onRotationClick(v));
        videoGroup = findViewById(R.id.group_video);
        rotationSnapButton = findViewById(R.id.iv_rotation_snap);
        // Both rotation buttons reuse the default handlers, so the listener cannot tell which
        // layout a snapshot or record click came from.
        rotationSnapButton.setOnClickListener(v -> onSnapClick(v));
        rotationVideoButton = findViewById(R.id.iv_rotation_video);
        rotationVideoButton.setOnClickListener(v -> onVideoClick(v));
        rotationCloseButton = findViewById(R.id.iv_rotation_close);
        rotationCloseButton.setOnClickListener(v -> onRotationCloseClick(v));
        rotationStartText = findViewById(R.id.tv_rotation_start_time);
        rotationEndText = findViewById(R.id.tv_rotation_end_time);
        rotationGroup = findViewById(R.id.group_rotation_video);
    }

    public void setVideoUI(boolean isPlay) {
        // Picks the record button of whichever layout is active; isPlay true shows the pressed
        // icon.
        if (uiType == UI_TYPE_DEFAULT) {
            if (videoButton != null) {
                videoButton.setImageResource(isPlay ? R.mipmap.ic_video_h_putdown : R.mipmap.ic_video_h_normal);
            }
        } else {
            if (rotationVideoButton != null) {
                if (rotationVideoButton != null) {
                    rotationVideoButton.setImageResource(isPlay ? R.mipmap.ic_video_h_putdown : R.mipmap.ic_video_h_normal);
                }
            }
        }
    }

    private void setRoteViewIsShow(boolean isShow) {
        if (rotationButton != null) {
            rotationButton.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * 获取录像类型
     */
    public String getPlatform() {
        return recordType;
    }

    /**
     * 获取回看界面类型
     */
    public Integer getUiType() {
        return uiType;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Picking the stored date again returns early, so the label is not rewritten and
        // onDateChanged is not sent.
        if (year == this.year
                && month == this.month
                && day == this.day) {
            return;
        }

        this.year = year;
        this.month = month;
        this.day = day;
        // 选择器返回的月份从 0 开始
        dateText.setText(
                String.format(
                        Locale.getDefault(),
                        "%d-%02d-%02d",
                        this.year,
                        this.month + 1,
                        this.day
                )
        );

        // The listener gets the picker's zero-based month, not the month + 1 shown in the label.
        // For example, month 0 and day 7 display as ...-01-07 but are reported as 0 and 7.
        if (otherControlListener != null) {
            otherControlListener.onDateChanged(year, month, day);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps an open picker from staying on screen after the view has left the
        // window.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
    }

    /**
     * 设置全屏状态
     */
    public void setIsLand(boolean isLand) {
        // Stored before the type check so that a later setUiType knows the orientation.
        this.landscape = isLand;
        if (uiType == UI_TYPE_DEFAULT) {
            // The rotation button is shown in the default type only in portrait. In the alternate
            // type it is left as setUiType set it.
            setRoteViewIsShow(!isLand);
        }

    }

    /**
     * 设置其他界面控制栏监听器
     *
     * @param listener 监听器
     */
    public void setOnOtherControlViewClick(OtherControlListener listener) {
        this.otherControlListener = listener;
    }

    /**
     * 设置回看界面类型
     */
    public void setUiType(Integer uiType) {
        // The two groups always get opposite visibility. The rotation button follows the type only
        // when not in landscape; otherwise the hiding done by setIsLand stays.
        this.uiType = uiType;
        videoGroup.setVisibility(uiType == UI_TYPE_DEFAULT ? VISIBLE : GONE);
        if (!landscape) {
            setRoteViewIsShow(uiType == UI_TYPE_DEFAULT);
        }
        rotationGroup.setVisibility(uiType == UI_TYPE_DEFAULT ? GONE : VISIBLE);
    }

    public void setRotationTimeRange(String startTime, String endTime) {
        if (rotationStartText != null) {
            rotationStartText.setText(startTime);
        }
        if (rotationEndText != null) {
            rotationEndText.setText(endTime);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Same dismissal as onDetachedFromWindow, and the listener is dropped so later clicks
        // notify nothing.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        if (otherControlListener != null) {
            otherControlListener = null;
        }
    }

    /**
     * 刷新状态
     */
    public void refresh() {
        // Resets the date and label only in the default type, as resetState does.
        resetState();
    }

    /**
     * 其他控制栏按钮监听器
     */
    public interface OtherControlListener {

        /**
         * 日期选择变化
         */
        void onDateChanged(int year, int month, int day);

        /**
         * 录像位置点击
         */
        void onRecordLocationClick();

        /**
         * 抓拍按钮点击
         */
        void onSnapClick();

        /**
         * 视频按钮点击
         */
        void onVideoClick();

        /**
         * 旋转按钮点击
         */
        void onRotationClick();


        /**
         * 关闭旋转按钮点击
         */
        void onRotationCloseClick();
    }

}
