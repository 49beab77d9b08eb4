/*
 * Shows the cameras passed in under "LIST" and sends a list back when the right title button is
 * pressed. initData reads the mode flag and the input list. onRightClick copies the list view's
 * beans, raises any round time below the minimum, adds the two time strings in replay mode and
 * finishes with RESULT_OK.
 */
package com.belvilor.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belvilor.basemodule.base.BaseActivity;
import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.platcommon.utils.DateUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.view.recyclerView.DeviceSelectListView;

import app.constants.IntentKeys;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Picks cameras from the device tree (tapping an online camera toggles it). The title-bar right
 * button returns RESULT_OK with the picked cameras under "LIST"; with GET_PLAN_NAME (replay) it
 * also returns the time range typed as "yyyy-MM-dd HH:mm:ss".
 */
@SuppressWarnings("unchecked")
public class SelectedCameraActivity extends BaseActivity {

    /** Round time given to a picked camera that has none (the plan editor's minimum). */
    private static final int DEFAULT_ROUND_TIME = 10;

    private DeviceSelectListView selectListView;
    private EditText startTimeEdit;
    private EditText endTimeEdit;
    private boolean replayMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selected_camera;
    }

    @Override
    protected void initViews() {
        selectListView = findViewById(R.id.list_select_camera);
        startTimeEdit = findViewById(R.id.et_start_time);
        endTimeEdit = findViewById(R.id.et_end_time);
    }

    @Override
    protected void initData() {
        // An absent extra means false, so the time range row stays hidden and no times are
        // returned.
        replayMode = getIntent().getBooleanExtra(IntentKeys.GET_PLAN_NAME, false);
        findViewById(R.id.ll_time_range).setVisibility(replayMode ? View.VISIBLE : View.GONE);
        if (replayMode) {
            // Default range: the last hour.
            long now = System.currentTimeMillis();
            // 60 * 60 * 1000L is 3,600,000 ms, and both ends use DateUtil.DATE_FORMAT_FULL so the
            // user edits text already in the returned form.
            startTimeEdit.setText(DateUtil.formatDate(new Date(now - 60 * 60 * 1000L), DateUtil.DATE_FORMAT_FULL));
            endTimeEdit.setText(DateUtil.formatDate(new Date(now), DateUtil.DATE_FORMAT_FULL));
        }
        List<PayloadBean> list = (List<PayloadBean>) getIntent().getSerializableExtra("LIST");
        // A null extra becomes an empty list; otherwise the list view gets its own copy rather
        // than the deserialized list.
        selectListView.setPayloadBeans(list == null ? new ArrayList<PayloadBean>() : new ArrayList<>(list));
    }

    @Override
    public void onRightClick(View view) {
        // The copy is an ArrayList so putExtra receives a Serializable list; it holds every bean
        // getPayloadBeans returns.
        ArrayList<PayloadBean> selected = new ArrayList<>(selectListView.getPayloadBeans());
        for (PayloadBean bean : selected) {
            // For example, a round time of 0 becomes 10, while 15 stays 15.
            if (bean.getRoundTime() < DEFAULT_ROUND_TIME) {
                bean.setRoundTime(DEFAULT_ROUND_TIME);
            }
        }
        Intent data = new Intent();
        data.putExtra("LIST", selected);
        if (replayMode) {
            // The times are passed as typed, without parsing or checking their order.
            data.putExtra(IntentKeys.SELECTE_START_TIME, startTimeEdit.getText().toString());
            data.putExtra(IntentKeys.SELECTE_END_TIME, endTimeEdit.getText().toString());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
