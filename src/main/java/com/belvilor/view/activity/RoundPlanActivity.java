/*
 * Lists the current user's stored rotation plans and hands the chosen plan's camera JSON back to
 * the caller under GET_CAMERA_INFO. initViews stores the USER_NAME extra in the static
 * IntentKeys.tempValue. initData reads that value for the plan query, and AddPlanActivity reads it
 * when saving, so both depend on initViews having run first. Each row can be applied, edited in
 * AddPlanActivity, or deleted. From AddPlanActivity, RESULT_OK reloads the list, while 1001
 * forwards the saved camera JSON and closes this screen as well.
 */
package com.belvilor.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.RawRes;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.BaseActivity;
import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.ItemAdapter;
import com.belvilor.basemodule.base.view.PageHelper;
import com.belvilor.basemodule.base.view.PageView;
import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.basemodule.db.date.AppDateBase;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.basemodule.widget.WrapRecyclerView;

import app.core.common.data.entity.RoundPlan;
import app.core.common.dialog.ConfirmDialog;
import com.belvilor.platcommon.wisdom.R;
import app.constants.IntentKeys;
import app.adapter.RoundPlanAdapter;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RoundPlanActivity extends BaseActivity implements PageView {

    private StatusLayout statusLayout;
    private WrapRecyclerView recyclerView;
    private RoundPlanAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_round_plan;
    }

    @Override
    protected void initData() {
        // Loading is shown while plans are read, then replaced by the content or empty state.
        showLoading();

        // Only plans whose user name matches IntentKeys.tempValue are loaded.
        List<RoundPlan> planList = AppDateBase.getInstance(getApplicationContext()).getRoundPlanDao().getPlansByUserName(IntentKeys.tempValue);
        // A null or empty result shows the empty state; otherwise the adapter receives the list.
        if (planList != null && planList.size() > 0) {
            adapter.setData(planList);
            showContent();
        } else {
            showEmpty();
        }
    }


    @Override
    protected void initViews() {
        //状态
        statusLayout = findViewById(R.id.hl_layout);
        //列表
        recyclerView = findViewById(R.id.recyclerview_round);
        //轮巡方案适配器
        adapter = new RoundPlanAdapter(getContext());
        //应用成功选择项
        adapter.setOnChildClickListener(R.id.item_add_rotation_plan_tv_done, new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                //点击应用，将摄像机列表返回至预览界面
                Intent intent = getIntent();
                intent.putExtra("GET_CAMERA_INFO", adapter.getItem(position).getCameraInfo());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //修改选项跳转
        adapter.setOnChildClickListener(R.id.item_add_rotation_plan_tv_update, new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                //点击修改，跳转到编辑页面
                Intent intent = new Intent(RoundPlanActivity.this, AddPlanActivity.class);

                // Passing the plan name puts AddPlanActivity in edit mode, loading this plan and
                // treating a changed name as a rename.
                intent.putExtra("PLANNAME", adapter.getItem(position).getPlanName());
                startForResult(intent, new ResultCallback() {
                    @Override
                    public void onResult(int resultCode, @Nullable Intent data) {
                        // RESULT_OK means the plan was only saved, so the list is reloaded from
                        // the database. 1001 means save and use, so the JSON is forwarded at once.
                        if (resultCode == RESULT_OK) {
                            initData();
                        } else if (resultCode == 1001) {
                            Intent intent = getIntent();
                            intent.putExtra("GET_CAMERA_INFO", data.getStringExtra("GET_CAMERA_INFO"));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        });
        //删除选项点击
        adapter.setOnChildClickListener(R.id.item_add_rotation_plan_tv_delete, new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, final int position) {
                //点击删除
                new ConfirmDialog.Builder(getActivity())
                    //标题
                    .setTitle(adapter.getItem(position).getPlanName())
                    //提示语
                    .setMessage(R.string.module_rotation_plan_delete)
                    //确定
                    .setPositiveText(getString(R.string.common_confirm))
                    //取消
                    .setNegativeText(getString(R.string.common_cancel))
                    .setListener(new ConfirmDialog.Listener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            //获取位置进行删除
                            AppDateBase.getInstance(getApplicationContext()).getRoundPlanDao()
                                .delete(AppDateBase.getInstance(getApplicationContext()).getRoundPlanDao().findByPlanName(adapter.getData().get(position).getPlanName()));
                            adapter.getData().remove(position);
                            adapter.notifyItemRemoved(position);
                            // Rows after the removed one are rebound so their stored positions
                            // match the shrunken list.
                            adapter.notifyItemRangeChanged(position, adapter.getData().size());
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    })
                    .show();
            }
        });
        recyclerView.setAdapter(adapter);
        // 获取当前用户名
        IntentKeys.tempValue = getIntent().getStringExtra("USER_NAME");
    }


    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    // region 监听
    @Override
    public void onRightClick(View view) {
        // No PLANNAME is passed, so AddPlanActivity starts with an empty plan.
        startForResult(AddPlanActivity.class, new ResultCallback() {
            @Override
            public void onResult(int resultCode, @Nullable Intent data) {
                if (resultCode == RESULT_OK) {
                    initData();
                } else if (resultCode == 1001) {
                    Intent intent = getIntent();
                    intent.putExtra("GET_CAMERA_INFO", data.getStringExtra("GET_CAMERA_INFO"));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
    // endregion

    @Override
    protected boolean isToolbarEnabled() {
        // The shared toolbar is disabled for this screen.
        return false;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void setRightButton(@DrawableRes int drawableId, @StringRes int textId, View.OnClickListener listener) {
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
