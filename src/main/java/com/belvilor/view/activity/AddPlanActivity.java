/*
 * A screen that creates or edits a camera rotation plan. When started with a PLANNAME extra, it
 * loads that stored RoundPlan, parses its camera JSON into cameraList, and shows the list through
 * CameraAdapter. Rows can be deleted or given a rotation time of at least 10. The right button
 * replaces the list with a selection returned from SelectedCameraActivity. Saving checks the name,
 * removes the old record on a rename, inserts a new RoundPlan holding the camera JSON and the user
 * name from IntentKeys.tempValue, then finishes with that JSON under GET_CAMERA_INFO. The result
 * code is 1001 for save-and-use and RESULT_OK for save only.
 */
package com.belvilor.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.RawRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.BaseActivity;
import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.ItemAdapter;
import com.belvilor.basemodule.base.view.PageHelper;
import com.belvilor.basemodule.base.view.PageView;
import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.basemodule.db.date.AppDateBase;
import com.belvilor.basemodule.widget.RegexEditText;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.basemodule.widget.WrapRecyclerView;
import com.belvilor.http.protocol.device.PayloadBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.core.common.data.entity.RoundPlan;
import app.core.common.dialog.ConfirmDialog;
import app.core.common.dialog.InputDialog;
import com.belvilor.platcommon.wisdom.R;
import app.constants.IntentKeys;
import app.adapter.CameraAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AddPlanActivity extends BaseActivity implements PageView {
    private StatusLayout mStatusLayout;
    private WrapRecyclerView mRecyclerView;
    private CameraAdapter adapter;
    private List<PayloadBean> cameraList = new ArrayList<>();
    private AppCompatButton mDone;
    private LinearLayout controlLayout;
    private RegexEditText planNameEdit;
    private AppCompatButton mSave;
    private AppCompatButton mCancel;//取消

    // The name received from the caller, empty for a new plan. savePlan compares it with the
    // edited name to tell a kept name from a rename.
    String planName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_plan;
    }

    @Override
    protected void initData() {
        //获取从传递过来的方案名称
        planName = getIntent().getStringExtra("PLANNAME");
        // Loading is shown first and then replaced by the empty or content state once the list is
        // known.
        showLoading();
        if (!TextUtils.isEmpty(planName)) {
            planNameEdit.setText(planName);
            RoundPlan roundPlan = AppDateBase.getInstance(getApplicationContext()).getRoundPlanDao().findByPlanName(planName);
            // A TypeToken is needed because generic types are erased, so Gson could not otherwise
            // build PayloadBean elements.
            List data = new Gson().fromJson(roundPlan.getCameraInfo(), new TypeToken<List<PayloadBean>>() {}.getType());
            // Clearing and refilling keeps the same list object that onRightClick passes on and
            // that savePlan serializes.
            cameraList.clear();
            cameraList.addAll(data);
            adapter.setData(cameraList);
        }
        // With no cameras, the save and cancel controls are hidden along with the list.
        if (cameraList == null || cameraList.size() == 0) {//没有数据为空状态
            showEmpty();
            controlLayout.setVisibility(View.GONE);
        } else {
            showContent();
            controlLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initViews() {
        controlLayout = findViewById(R.id.ll_control);
        planNameEdit = findViewById(R.id.et_plan_name);
        mDone = findViewById(R.id.btn_save_done);
        mSave = findViewById(R.id.btn_save);
        mCancel = findViewById(R.id.btn_cancel);
        mStatusLayout = findViewById(R.id.hl_layout);
        mRecyclerView = findViewById(R.id.recyclerview_round);
        //初始化方案适配器
        adapter = new CameraAdapter(getContext());
        //点击删除按钮事件
        adapter.setOnChildClickListener(R.id.im_btn_delete, new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, final int position) {
                // The confirmation is titled with the device name of the tapped row.
                new ConfirmDialog.Builder(getActivity())
                    //标题
                    .setTitle(adapter.getItem(position).getDeviceName())
                    //提示语
                    .setMessage(R.string.module_rotation_camera_delete)
                    //确定
                    .setPositiveText(getString(R.string.common_confirm))
                    //取消
                    .setNegativeText(getString(R.string.common_cancel))
                    .setListener(new ConfirmDialog.Listener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // After removal, notifyItemRangeChanged rebinds the rows from this
                            // position to the end, so later rows get their new positions for
                            // subsequent clicks.
                            adapter.getData().remove(position);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position, adapter.getData().size());
                            if (cameraList == null || cameraList.size() == 0) {
                                showEmpty();
                                controlLayout.setVisibility(View.GONE);
                            } else {
                                showContent();
                                controlLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    })
                    .show();
            }
        });

        //点击轮巡时间事件
        adapter.setOnChildClickListener(R.id.tv_camera_time, new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, final int position) {
                // The dialog is not cancelable, so only its buttons close it, and a rejected value
                // leaves it open for another try.
                new InputDialog.Builder(getContext()).setTitle(R.string.module_rotation_time)
                    .setHint(R.string.module_rotation_time_setting)
                    .setPositiveText(getString(R.string.common_confirm))
                    .setNegativeText(getString(R.string.common_cancel))
                    .setCancelable(false)
                    .setListener(new InputDialog.InputListener() {
                        @Override
                        public void onInputConfirm(BaseDialog dialog, String inputStr) {
                            try {
                                // Integer.valueOf throws NumberFormatException for empty or
                                // non-numeric input, which shows the same hint. For example, "5"
                                // is rejected by the check below, while "30" is stored.
                                Integer time = Integer.valueOf(inputStr);
                                if (time < 10) {
                                    showTextRes(R.string.module_rotation_time_setting);
                                    return;
                                }
                                // The PayloadBean is changed in place, so the new time goes into
                                // the JSON written by savePlan.
                                adapter.getItem(position).setRoundTime(time);
                                adapter.notifyItemChanged(position);
                                dialog.dismiss();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                showTextRes(R.string.module_rotation_time_setting);
                            }


                        }

                        @Override
                        public void onInputCancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            }
        });
        mRecyclerView.setAdapter(adapter);

        setClickListeners(mDone, mSave, mCancel);
    }


    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onClick(View view) {
        // The done button saves and asks the caller to apply the plan; the save button only saves.
        if (view.getId() == R.id.btn_save_done) {
            savePlan(true);
        } else if (view.getId() == R.id.btn_save) {
            savePlan(false);
        } else if (view.getId() == R.id.btn_cancel) {
            finish();
        }
    }


    // region 监听
    @Override
    public void onRightClick(View view) {//添加
        Intent intent = new Intent(this, SelectedCameraActivity.class);
        Bundle bundle = new Bundle();
        // The list is an ArrayList, which implements Serializable, so the cast holds. The
        // selection screen receives the current cameras.
        bundle.putSerializable("LIST", (Serializable) cameraList);
        intent.putExtras(bundle);
        startForResult(intent, new ResultCallback() {
            @Override
            public void onResult(int resultCode, @Nullable Intent data) {
                // Only RESULT_OK replaces the list. A null or empty returned list leaves
                // cameraList empty and shows the empty state.
                if (resultCode == RESULT_OK) {
                    List<PayloadBean> mList = (List<PayloadBean>) data.getSerializableExtra("LIST");
                    cameraList.clear();
                    if (mList != null && mList.size() > 0) {
                        cameraList.addAll(mList);
                    }
                    adapter.setData(cameraList);

                    if (cameraList == null || cameraList.size() == 0) {
                        showEmpty();
                        controlLayout.setVisibility(View.GONE);
                    } else {
                        showContent();
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    // endregion

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    // region 保存方案入库
    private void savePlan(boolean isSaveAndUse) {

        // The name is not trimmed, so leading or trailing spaces become part of the stored name.
        String name = planNameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showTextRes(R.string.enter_plan_name);
            return;
        }

        RoundPlan obj = AppDateBase.getInstance(getApplicationContext()).getRoundPlanDao().findByPlanName(name);
        // A duplicate name is rejected unless it is the edited plan's own name, so keeping the
        // same name does not block saving and a rename cannot overwrite another plan.
        if (obj != null && !TextUtils.equals(planName, name)) {
            showTextRes(R.string.enter_plan_name_exist);
            return;
        }

        // Without cameras, a prompt is shown and the screen stays open.
        if (cameraList == null || cameraList.size() == 0) {
            showTextRes(R.string.module_rotation_please_add_camera);
        } else {
            // When an existing plan is renamed, its old record is looked up and deleted before the
            // new one is inserted; a new plan skips this step.
            if (!TextUtils.isEmpty(planName) && !TextUtils.equals(planName, name)) {
                //修改名称了
                AppDateBase.getInstance(getApplicationContext()).getRoundPlanDao()
                    .delete(AppDateBase.getInstance(getApplicationContext()).getRoundPlanDao().findByPlanName(planName));
            }

            RoundPlan roundPlan = new RoundPlan();
            roundPlan.setPlanName(name);
            roundPlan.setCameraCount(cameraList.size());
            // The cameras are stored as a JSON string, the same form that initData parses and
            // callers receive.
            roundPlan.setCameraInfo(new Gson().toJson(cameraList));
            // The owner comes from the static IntentKeys.tempValue, which RoundPlanActivity sets
            // from its USER_NAME extra.
            roundPlan.setUserName(IntentKeys.tempValue);
            AppDateBase.getInstance(getApplicationContext()).getRoundPlanDao().insert(roundPlan);
            Intent intent = new Intent();
            intent.putExtra("GET_CAMERA_INFO", roundPlan.getCameraInfo());
            // RoundPlanActivity treats 1001 as a request to return the camera JSON to its own
            // caller immediately.
            setResult(isSaveAndUse ? 1001 : RESULT_OK, intent);
            finish();
        }

    }
    // endregion

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter; all data access goes straight to the database.
        return null;
    }

    @Override
    public void setRightButton(@DrawableRes int drawableId, @StringRes int textId, View.OnClickListener listener) {
        // The PageView methods below delegate to PageHelper for the status layout and the title
        // bar's right button.
        PageHelper.setRightButton(this, drawableId, textId, listener);

    }

    @Override
    public void setRightButton(Drawable drawableId, CharSequence text, View.OnClickListener listener) {
        PageHelper.setRightButton(this, drawableId, text, listener);

    }

    @Override
    public void setRightButton(View.OnClickListener listener) {
        PageHelper.setRightButton(this, listener);
    }

    @Override
    public void showContent() {
        PageHelper.showContent(this);

    }

    @Override
    public void showErrorText(@RawRes int textId) {
        PageHelper.showErrorText(this, textId);
    }

    @Override
    public void showLoading() {
        PageHelper.showLoading(this);

    }

    @Override
    public void showEmpty() {
        PageHelper.showEmpty(this);

    }

}
