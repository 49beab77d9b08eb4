/*
 * Screen that lets the user pick a camera and a date range, then lists that camera's snaps in
 * day-paired rows. A camera comes from SearchActivity and a range from DatePickerActivity, both
 * returned through onActivityResult, and each result triggers loadSnaps. The presenter answers
 * through showSnaps, which stores the list and asks the presenter to group it, and then through
 * showSnapGroups or showEmpty. The recycler and the empty view are switched as a pair, so only one
 * of them is visible at a time. Tapping a snap sends the stored list to the presenter to open a
 * preview.
 */
package com.belvilor.platcommon.snap.list;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.http.protocol.snap.SnapBean;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.alarm.detail.DatePickerActivity;
import com.belvilor.platcommon.feature.platform.snap.list.mvp.PlatSnapListPresenter;
import com.belvilor.platcommon.feature.platform.snap.list.mvp.PlatSnapListPresenterImpl;
import com.belvilor.platcommon.feature.platform.snap.list.mvp.PlatSnapListView;
import com.belvilor.platcommon.ui.module.videotape.snap.PhotoActivity;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.widget.view.EmptyView;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.view.activity.SearchActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lib.base.common.util.StringUtils;

/**
 * 平台抓拍记录列表界面
 *
 */
public class PlatSnapListFragment extends LazyFragment implements PlatSnapListView {

    private final String tag = "PlatSnapList_TAG";

    private BaseActivity baseActivity;
    private TextView selectView; // 选择摄像机
    private RecyclerView recyclerView; // 展示列表
    private EmptyView emptyView;

    private SnapListAdapter adapter;
    private PlatSnapListPresenter presenter;
    private PayloadBean selectedDevice; // 选中的摄像机
    /**
     * Both stay null until the user picks a range or loadSnaps fills them through resetTimeRange.
     */
    private Date startDate, endDate; // 搜索起始时间
    /**
     * This is the same list object that groupSnaps sorts in place, so it is already in display
     * order when a snap is tapped.
     */
    private List<SnapBean> snapList;

    /**
     * These request codes tell the two results apart in onActivityResult.
     */
    public final int requestCodeDevice = 627; // 摄像机选择
    public final int requestCodeTime = 67; // 时间选择

    /**
     * 初始化抓拍结果列表
     */
    private void initList() {
        // The screen starts empty, with a prompt to choose a camera, until a device is selected.
        selectView.setText("+ " + getString(R.string.module_camera_select_first));

        // 初始化list列表(RecyclerView)
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new SnapListAdapter(baseActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.GONE);

        // 初始化空
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showEmpty(R.drawable.ic_snap_empty);
    }

    /**
     * 重置时间范围为近一个月内
     */
    private void resetTimeRange() {
        // 默认时间：一个月以内的
        Calendar cal = Calendar.getInstance();
        // End is today at 23:59:59 and start is the same day one month earlier at 00:00:00. For
        // example, on the 15th the range runs from the previous month's 15th to today.
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        endDate = cal.getTime();

        // Calendar clamps the day when it adds months, so on the 31st the start falls on the last
        // day of a shorter previous month.
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        startDate = cal.getTime();
    }

    private void loadSnaps(boolean push) {
        // The permission check runs before the device check, so without code 141 a toast is shown
        // even when no camera is chosen.
        if(!AppInfo.getPermissionCodes().contains(141)){
            ToastUtil.showToast(ActivityStack.getInstance().getTopActivity(), getActivity().getString(R.string.module_video_permission_denied));
            return;
        }
        // This branch is reached when the camera picker returned an empty id; it sends no request,
        // and the current list stays on screen.
        if (selectedDevice == null) {
            return;
        } else {
            if (startDate == null || endDate == null) {
                resetTimeRange();
            }
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Loading stays visible until the presenter calls showSnaps or showEmpty.
            emptyView.showLoading();
            presenter.loadSnaps(startDate, endDate, selectedDevice);
        }
    }


    @Override
    public int getTitleRes() {
        return R.string.module_snap_plat;
    }

    @Override
    protected void markVisible() {
        super.markVisible();
        if (baseActivity != null) {
            baseActivity.clearOperButtons();
            // The calendar button opens the date picker, whose result comes back under
            // requestCodeTime.
            baseActivity.addImageOperButton(R.drawable.icon_calendar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaceHolderActivity.startFragmentForResultWithIntent(PlatSnapListFragment.this, DatePickerActivity.class, new Intent(),
                            requestCodeTime);
                }
            }, false);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_plat_snap_list;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        selectView = view.findViewById(R.id.fragment_plat_snap_list_tv_select);
        recyclerView = view.findViewById(R.id.fragment_plat_snap_list_recycler);
        emptyView = view.findViewById(R.id.fragment_plat_snap_list_view_empty);
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Asks SearchActivity for its tree view; the chosen node returns under
                // requestCodeDevice.
                intent.putExtra("IS_SHOW_TREE_VIEW", true);
                intent.setClass(getActivity(), SearchActivity.class);
                startActivityForResult(intent, requestCodeDevice);
            }
        });
        // initList creates the adapter, so it must run before the click listener is attached to
        // it.
        initList();
        adapter.setOnSnapClickListener(new SnapListAdapter.OnSnapClickListener() {
            @Override
            public void onSnapClick(SnapBean snap) {
                presenter.openPhotos(snapList, snap);
            }
        });
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // initList uses baseActivity for its layout manager and adapter, and loadSnaps uses
        // presenter, so both must be set before those run.
        baseActivity = getBaseActivity();
        presenter = new PlatSnapListPresenterImpl(this, this);
    }


    @Override
    public void showSnaps(PageInfo pageInfo, List<SnapBean> list) {
        // The list is stored before grouping so that openPhotos later receives this same list,
        // sorted.
        snapList = list;
        presenter.groupSnaps(list);
    }

    @Override
    public void showSnapGroups(List<SnapInfo> list) {
        if (list == null || list.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showEmpty(R.drawable.ic_snap_empty);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            Log.i(tag, "size:" + list.size());
            // The device name is passed along for display; with no selection it is an empty
            // string.
            adapter.setData(list, selectedDevice == null ? "" : selectedDevice.getDeviceName());
        }
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showEmpty(R.drawable.ic_snap_empty);
    }

    @Override
    public void openPhotoPreview(List<Map<String, String>> photoList, int pos) {
        PhotoActivity.openPhotos(photoList, pos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the current range and camera
        // unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        if (requestCode == requestCodeTime) { // 开始时间和结束时间
            // Both extras must be Date instances; otherwise the result is ignored and the previous
            // range is kept.
            if (data.getSerializableExtra("START_TIME") == null
                    || !(data.getSerializableExtra("START_TIME") instanceof Date)
                    || data.getSerializableExtra("END_TIME") == null
                    || !(data.getSerializableExtra("END_TIME") instanceof Date)) {
                return;
            }
            startDate = (Date) data.getSerializableExtra("START_TIME");
            endDate = (Date) data.getSerializableExtra("END_TIME");
            loadSnaps(false);
        } else if (requestCode == requestCodeDevice) {// 摄像机选择界面
            String selectId = data.getStringExtra("NODE_BEAN_ID");
            String selectName = data.getStringExtra("NODE_BEAN_NAME");
            // 选中摄像机转化为PayloadBean对象
            PayloadBean deviceBean = new PayloadBean();
            deviceBean.setDeviceId(selectId);
            deviceBean.setDeviceName(selectName);
            // Status and device type default to 0 when the picker does not supply them.
            deviceBean.setStatus(data.getIntExtra("NODE_BEAN_STATUS", 0));
            deviceBean.setDeviceType(data.getIntExtra("NODE_BEAN_DEVICETYPE", 0));

            // 选中摄像机
            selectedDevice = deviceBean;
            // An empty id clears the selection and shows the "all" label; loadSnaps then returns
            // without sending a request.
            if (!StringUtils.isEmpty(selectId)) {
                selectView.setText(StringUtils.concat(new String[]{"+ ", selectName}));
            } else {
                selectedDevice = null;
                selectView.setText(StringUtils.concat(new String[]{"+  ", getString(com.belvilor.platcommon.wisdom.R.string.module_add_all)}));
            }
            loadSnaps(false);
        }
    }
}
