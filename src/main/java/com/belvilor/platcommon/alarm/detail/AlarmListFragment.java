/*
 * Shows a paged list of alarms for one camera or all cameras over a date range, with panels for
 * filtering by alarm group and type and by confirmation state. View setup creates the group and
 * type adapters, and the controller's group and type callbacks then trigger the first refresh.
 * Every filter change funnels through onFilterChanged, which closes the panels and calls
 * autoRefresh; requestFirstPage then reads the current dates, selected types, confirm view and
 * camera into an AlarmSearch for the loader. Tapping an alarm passes through a permission-code
 * check, a GPS check and a location-permission request before the detail page opens, and returning
 * from it reloads the list.
 */
package com.belvilor.platcommon.alarm.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.protocol.alarm.alarmGroup.AlarmGroupBean;
import com.belvilor.http.protocol.alarm.alarmList.AlarmList;
import com.belvilor.http.protocol.alarm.alarmList.AlarmSearch;
import com.belvilor.http.protocol.alarm.alarmList.DevInfo;
import com.belvilor.platcommon.AppConstants;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.page.alarm.detail.AlarmDetailActivity;
import com.belvilor.platcommon.ui.alarm.detail.adapter.AlarmGroupAdapter;
import com.belvilor.platcommon.ui.alarm.detail.adapter.AlarmTypeAdapter;
import com.belvilor.platcommon.alarm.callback.AlarmCallback;
import com.belvilor.platcommon.alarm.control.AlarmController;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.ui.main.MainActivity;
import com.belvilor.platcommon.utils.AppExecutors;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.DateUtil;
import com.belvilor.platcommon.utils.PermissionUtils;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.list.ListViewFragment;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.view.activity.SearchActivity;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.model.bean.AlarmList2;
import lib.base.common.util.ListUtils;
import lib.base.common.util.StringUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmListFragment extends ListViewFragment<AlarmList2> implements AlarmCallback
{
    /**
     * These five key strings are not read anywhere in this class.
     */
    private final String                  statusKey    = "status";
    private final String                  intelligentKey = "intelligent";
    private final String                  frontKey = "front";
    private final String                  driveKey = "drive";
    private final String                  videoKey = "video";

    /**
     * Result code for the calendar button's date picker; onActivityResult reads START_TIME and
     * END_TIME for it.
     */
    public static final int REQUEST_DATE_PICK = 67;

    /** 请求码-报警详情 */
    private static final int REQUEST_ALARM_DETAIL = 625;

    public static final int REQUEST_CODE_EXTRA = 72;

    /**
     * Result code for the camera search page opened from cameraSelect.
     */
    private static final int REQUEST_CAMERA_SELECT = 627;

    /** 是否滑到顶部 */
    private boolean atTop = true;

    /**
     * Read by handleIntent from the host activity's intent to preselect a camera.
     */
    public static final String EXTRA_CAMERA_ID   = "CAM_ID";

    public static final String EXTRA_CAMERA_NAME = "CAM_NAME";

    public static final String EXTRA_ALARM_MSG_PUSH = "ALARM_MSG_PUSH";

    public static final String PREF_KEY_ALARM_TYPE_SELECT = "belvilor_save_user_select_alarm_type";
    public static final String PREF_KEY_ALARM_SELECT = "belvilor_save_user_select_alarm";

    private List<View> viewList = new ArrayList<>();

    private TextView cameraSelect;

    private TextView tvAlarmType;
    /**
     * Panel holding the group and type recyclers, shown while alarmTypeChooseView is selected.
     */
    private View alarmTypeChooseLayout, dateView;

    private TextView confiromStateTextView;
    private View alarmTypeChooseView, confirmChooseView;
    /**
     * Panel holding the five confirm-state options, shown while confirmChooseView is selected.
     */
    private View confirmChooseLayout;
    private View confirmNoView, confirmYesView, confirmTrueView,
            confirmFalseView, confirmAllView;
    private RecyclerView groupRecycler, typeRecycler;

    /** 下拉刷新组件 */
    private PtrFrameLayout refreshLayout;
    private TextView       lastDayText, nextDayText, todayText;
    private ImageView      returnTopView;
    private ListView       listView2;

    /**
     * The confirm option currently applied; it starts as confirmAllView and is compared by
     * identity in applyConfirmFilter and getConfirmStateText.
     */
    private View  selectedConfirmView;
    /**
     * Both dates stay null until the date picker returns or requestFirstPage fills in the default
     * range.
     */
    private Date  startDate;
    private Date  endDate;

    /** 当前摄像机id */
    private String          cameraId   = "";
    /** 当前摄像机名称 */
    private String          cameraName = "";

    private Context         context;
    /**
     * Loads alarm groups and types and stores the selected group code, reporting back through
     * onGroupsLoaded and onTypesLoaded.
     */
    private AlarmController groupModel;
    private AlarmGroupAdapter groupAdapter;
    private AlarmTypeAdapter  typeAdapter;

    private AppPreferences     preferences;
    private LocationManager    locationManager;

    private View rootView;
    /**
     * Alarm tapped most recently; it is set before the location checks so the permission callback
     * can open its detail page.
     */
    private AlarmList selectedAlarm;

    /**
     * Each time the tab is shown, the host's operation buttons are cleared and a calendar button
     * is added, so buttons from other tabs do not remain.
     */
    @Override
    public void markVisible()
    {
        super.markVisible();

        BaseActivity baseActivity = getBaseActivity();
        if (null != baseActivity)
        {
            baseActivity.clearOperButtons();

            baseActivity.addImageOperButton(R.drawable.icon_calendar, view -> {
                Intent intent = new Intent();
                // The picker is opened with choose_type false, and its result comes back under
                // REQUEST_DATE_PICK.
                intent.putExtra("choose_type", false);
                PlaceHolderActivity.startFragmentForResultWithIntent(this, DatePickerActivity.class, intent,
                        REQUEST_DATE_PICK);

            }, false);
        }
    }

    @Override
    protected AlarmListPresenter createLoader()
    {
        return new AlarmListPresenter();
    }

    /**
     * Closes both filter panels, shows the list again, updates the confirm label and reloads.
     * Every filter path goes through here, so all of them leave the same UI state.
     */
    private void onFilterChanged() {
        alarmTypeChooseView.setSelected(false);
        confirmChooseView.setSelected(false);
        confirmChooseLayout.setVisibility(View.GONE);
        alarmTypeChooseLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        confiromStateTextView.setText(getConfirmStateText());
        autoRefresh();
    }

    /**
     * Requests coarse and fine location. Only a grant opens the detail page; while a request is
     * pending or after a denial, nothing happens.
     */
    private void checkLocationAndOpenDetail() {
        PermissionUtils.requestPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                getBaseActivity(), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent openIntent = new Intent();
                        final int alarmIcon = AlarmImageMapper.getAlarmIcon(selectedAlarm);
                        Bundle bundle = new Bundle();
                        // The detail page gets the alarm, its icon and the group code selected
                        // now, and its result triggers a list refresh in onActivityResult.
                        bundle.putParcelable("alarm_info", selectedAlarm);
                        openIntent.putExtra("bundle", bundle);
                        openIntent.putExtra("alarm_image", alarmIcon);
                        openIntent.putExtra("alarm_group_type", groupModel.getSelectedGroup());
                        PlaceHolderActivity.startFragmentForResultWithIntent(AlarmListFragment.this,
                                AlarmDetailActivity.class, openIntent, REQUEST_ALARM_DETAIL);
                    }

                    @Override
                    public void onRequesting() {

                    }

                    @Override
                    public void onDenied() {

                    }
                }, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Returns null when no camera is chosen, so the search carries no device list, and also resets
     * the camera label to the all-cameras text. Otherwise it returns a one-element list with the
     * chosen id.
     */
    private List<DevInfo> buildDevInfoList() {
        if (TextUtils.isEmpty(cameraId)) {
            cameraSelect.setText(StringUtils.concat("+  ", getString(R.string.module_add_all)));
            return null;
        }

        List<DevInfo> devInfoList = new ArrayList<DevInfo>();
        DevInfo devInfo = new DevInfo();
        devInfo.setDevId(cameraId);
        devInfoList.add(devInfo);
        return devInfoList;
    }

    /**
     * Deselects all five option views, then returns the label for selectedConfirmView. A view that
     * matches none of the five falls back to the unconfirmed label.
     */
    private int getConfirmStateText() {
        if (confirmAllView.isSelected()) {
            confirmAllView.setSelected(false);
        }
        if (confirmNoView.isSelected()) {
            confirmNoView.setSelected(false);
        }
        if (confirmYesView.isSelected()) {
            confirmYesView.setSelected(false);
        }
        if (confirmTrueView.isSelected()) {
            confirmTrueView.setSelected(false);
        }
        if (confirmFalseView.isSelected()) {
            confirmFalseView.setSelected(false);
        }
        if (selectedConfirmView == confirmAllView) {
            return R.string.module_add_all;
        } else if (selectedConfirmView == confirmNoView) {
            return R.string.module_alarm_unconfirm;
        } else if (selectedConfirmView == confirmYesView) {
            return R.string.module_alarm_confirmed;
        } else if (selectedConfirmView == confirmTrueView) {
            return R.string.module_alarm_statistics_success;
        } else if (selectedConfirmView == confirmFalseView) {
            return R.string.module_alarm_statistics_error;
        } else {
            return R.string.module_alarm_unconfirm;
        }
    }

    private void initGroupList() {
        groupAdapter = new AlarmGroupAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        groupRecycler.setLayoutManager(layoutManager);
        groupRecycler.setAdapter(groupAdapter);

        // Picking a group updates the header text and the controller's selected group, then loads
        // that group's types. onTypesLoaded then refreshes the list.
        groupAdapter.setOnGroupClickListener((bean, position) -> {
            if (bean != null) {
                tvAlarmType.setText(bean.getGroupName());
                groupModel.setSelectedGroup(bean.getGroupCode());
                groupAdapter.setSelectedIndex(position);
                groupModel.loadAlarmTypes(bean.getGroupCode());
            }
        });
        groupModel.loadAlarmGroups();
    }

    private void initTypeList() {
        typeAdapter = new AlarmTypeAdapter(context);
        // Types are laid out two per row.
        typeRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        typeRecycler.setAdapter(typeAdapter);
    }

    /**
     * Shows the preset camera name if one came in the intent, otherwise the all-cameras text.
     * Tapping opens the search page with its tree view; the result is handled under
     * REQUEST_CAMERA_SELECT.
     */
    private void initCameraSelect() {
        if (!TextUtils.isEmpty(cameraId)) {
            cameraSelect.setVisibility(View.VISIBLE);
            cameraSelect.setText(StringUtils.concat("+ ", cameraName));
        } else {
            cameraSelect.setText(StringUtils.concat("+  ", getString(R.string.module_add_all)));
        }
        cameraSelect.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("IS_SHOW_TREE_VIEW", true);
            intent.setClass(getActivity(), SearchActivity.class);
            startActivityForResult(intent, REQUEST_CAMERA_SELECT);
        });
    }

    /**
     * Default range is one month back to the end of today. The end is set to 23:59:59 today; the
     * same calendar is then moved back one month and set to 00:00:00. For a run at 10:30, the end
     * is today 23:59:59 and the start is the same day of the previous month at 00:00:00. Calendar
     * clamps a day past that month's end to its last day.
     */
    private void initDefaultDateRange() {
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(new Date());
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        endDate = endCalendar.getTime();

        endCalendar.add(Calendar.MONTH, -1);
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);
        startDate = endCalendar.getTime();
    }

    private void bindFilterListeners(View rootView) {
        // The list starts unfiltered by confirm state, so the all option is marked selected.
        confirmAllView.setSelected(true);
        selectedConfirmView = confirmAllView;
        confirmAllView.setOnClickListener(v -> {
            selectedConfirmView = confirmAllView;
            onFilterChanged();
        });
        confirmNoView.setOnClickListener(v -> {
            selectedConfirmView = confirmNoView;
            onFilterChanged();
        });
        confirmYesView.setOnClickListener(v -> {
            selectedConfirmView = confirmYesView;
            onFilterChanged();
        });
        confirmTrueView.setOnClickListener(v -> {
            selectedConfirmView = confirmTrueView;
            onFilterChanged();
        });
        confirmFalseView.setOnClickListener(v -> {
            selectedConfirmView = confirmFalseView;
            onFilterChanged();
        });
        // Toggles the confirm panel. The type panel is always closed and its toggle deselected so
        // only one panel is open, and the list is hidden while a panel is open.
        confirmChooseView.setOnClickListener(v -> {
            alarmTypeChooseView.setSelected(false);
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                refreshLayout.setVisibility(View.GONE);
                confirmChooseLayout.setVisibility(View.VISIBLE);
                alarmTypeChooseLayout.setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                confirmChooseLayout.setVisibility(View.GONE);
                alarmTypeChooseLayout.setVisibility(View.GONE);
            }
        });

        rootView.findViewById(R.id.tv_type_confirm).setOnClickListener(v -> {
            // Up to ten types apply the filter. With eleven selected, a toast appears and the
            // panel stays open with no reload.
            if (typeAdapter.getSelectedAlarmTypes().size() > 10) {
                ToastUtil.showToast(context, getString(R.string.module_alarm_query_most_ten));
            } else {
                onFilterChanged();
            }
        });
    }

    /**
     * 设置当前查询日期和控件状态
     *
     * @param date
     */
    private void updateTodayDate(String date)
    {
        todayText.setText(date);

        // The label shows the query start date. When it equals today's date in the same pattern,
        // the next-day control is made unclickable and greyed.
        if (date.equals(DateUtil.formatDate(new Date(), "yyyy-MM-dd")))
        {
            nextDayText.setClickable(false);
            nextDayText.setTextColor(ContextCompat.getColor(context, R.color.color_868383));
        }
        else
        {
            nextDayText.setClickable(true);
            nextDayText.setTextColor(ContextCompat.getColor(context, R.color.color_101010));
        }
    }

    /**
     * Looks up views and wires listeners once per cached rootView. bindFilterListeners must run
     * after the confirm views are found, because it marks confirmAllView selected.
     */
    @Override
    protected void onViewReady(View view)
    {
        super.onViewReady(view);
        // The superclass's listView is kept as listView2 and given an AlarmAdapter.
        bindListView(listView);

        cameraSelect = (TextView)view.findViewById(R.id.tv_camera_select);
        initCameraSelect();

        tvAlarmType = (TextView) view.findViewById(R.id.fragment_alarm_tv_alarm_type);
        alarmTypeChooseLayout = view.findViewById(R.id.layout_alarm_type_choose);

        dateView = view.findViewById(R.id.fragment_alarm_view_date);

        alarmTypeChooseView = view.findViewById(R.id.tv_alarm_type_choose);
        confirmChooseView = view.findViewById(R.id.tv_confirm_choose);
        confirmChooseLayout = view.findViewById(R.id.layout_confirm_choose);
        confirmNoView = view.findViewById(R.id.tv_confirm_no);
        confirmYesView = view.findViewById(R.id.tv_confirm_yes);
        confirmTrueView = view.findViewById(R.id.tv_confirm_true);
        confirmFalseView = view.findViewById(R.id.tv_confirm_false);
        confirmAllView = view.findViewById(R.id.tv_confirm_all);
        confiromStateTextView = (TextView)view.findViewById(R.id.tv_confirm_state);
        bindFilterListeners(view);

        lastDayText = (TextView)view.findViewById(R.id.fragment_alarm_tv_lastday);
        todayText = (TextView)view.findViewById(R.id.fragment_alarm_tv_today);
        nextDayText = (TextView)view.findViewById(R.id.fragment_alarm_tv_nextday);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.layout_ptr_frame);
        returnTopView = (ImageView)view.findViewById(R.id.iv_return_top);
        groupRecycler = (RecyclerView) view.findViewById(R.id.rv_alarm_group_type);
        typeRecycler = (RecyclerView) view.findViewById(R.id.rv_alarm_single_type);

        // initGroupList starts loading groups through the controller. typeAdapter, which
        // onTypesLoaded and requestFirstPage read, is built right after it.
        initGroupList();
        initTypeList();

        // Reset only clears the type selection in the adapter; the query is not rerun until
        // confirm is tapped.
        view.findViewById(R.id.tv_type_reset).setOnClickListener(v -> {
            typeAdapter.clearSelection();
            typeAdapter.notifyDataSetChanged();
        });

        // Mirror of the confirm panel toggle: opening the type panel closes the confirm panel and
        // hides the list.
        alarmTypeChooseView.setOnClickListener(v -> {
            confirmChooseView.setSelected(false);
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                refreshLayout.setVisibility(View.GONE);
                confirmChooseLayout.setVisibility(View.GONE);
                alarmTypeChooseLayout.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                confirmChooseLayout.setVisibility(View.GONE);
                alarmTypeChooseLayout.setVisibility(View.GONE);
            }
        });

        returnTopView.setOnClickListener(v -> {
            listView2.smoothScrollToPosition(0);
        });

        // 初始化是否滑动到顶部
        returnTopView.setVisibility(atTop ? View.GONE : View.VISIBLE);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 从系统定位设置页返回
        if(requestCode == 1001){
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(gpsEnabled){
                // Posted to the main thread executor so the permission request starts after the
                // result callback returns.
                AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        checkLocationAndOpenDetail();
                    }
                });
            } else {
                ToastUtil.showToast(getActivity(),
                        getString(R.string.please_open_location_error));
            }

        }

        // Every other request needs RESULT_OK and non-null data, so cancelling the date or camera
        // picker, or leaving the detail page without a result, changes nothing.
        if (Activity.RESULT_OK != resultCode)
        {
            return;
        }

        if (null == data)
        {
            return;
        }

        if (requestCode == REQUEST_DATE_PICK)
        {
            // Both extras must be present Date objects; otherwise the pick is ignored and the old
            // range stays.
            if (data.getSerializableExtra("START_TIME") == null ||
                    !(data.getSerializableExtra("START_TIME") instanceof Date))
            {
                return;
            }

            if (data.getSerializableExtra("END_TIME") == null ||
                    !(data.getSerializableExtra("END_TIME") instanceof Date))
            {
                return;
            }

            startDate = (Date) data.getSerializableExtra("START_TIME");
            endDate = (Date) data.getSerializableExtra("END_TIME");

            // Old rows are cleared and the adapter notified before reloading, so rows from the
            // previous range are not shown while the new query runs.
            alarmList.clear();
            if (null != adapter)
            {
                adapter.notifyDataSetChanged();
            }
            onFilterChanged();
        }
        else if (REQUEST_CAMERA_SELECT == requestCode)
        {
            String cameraIdTemp = data.getStringExtra("NODE_BEAN_ID");
            String cameraNameTemp = data.getStringExtra("NODE_BEAN_NAME");

            // Choosing the camera already in use, including null for both, skips the reload.
            if (TextUtils.equals(cameraIdTemp, cameraId))
            {
                Logger2.info("currCamera is same as chosenCamera.");
                return;
            }

            cameraId = cameraIdTemp;
            cameraName = cameraNameTemp;

            // When the returned name is empty, the label shows the all-cameras text even though
            // cameraId was updated.
            if (!TextUtils.isEmpty(cameraName)) {
                cameraSelect.setText(StringUtils.concat("+ ", cameraName));
            } else {
                cameraSelect.setText(StringUtils.concat("+  ", getString(R.string.module_add_all)));
            }

            onFilterChanged();

        }
        else if (REQUEST_ALARM_DETAIL == requestCode)
        {
            autoRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // handleIntent runs on every call and must come before onViewReady, because view setup
        // uses the context and controller it creates. The view is inflated and wired only once and
        // reused afterwards.
        handleIntent(getActivity().getIntent());
        if (null == rootView)
        {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            onViewReady(rootView);
        }
        TimeHelper.init();
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // atTop is taken from listView2's first visible position, so the back-to-top button
        // appears as soon as row 0 scrolls out of view.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (returnTopView != null) {
            atTop = listView2.getFirstVisiblePosition() == 0;
            returnTopView.setVisibility(atTop ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds the query from current state: group and selected types from typeAdapter, confirm
     * state from selectedConfirmView, device list from the camera, and the date range. The loader
     * receives a list built by CollectionUtil.range over startDate and endDate.
     */
    @Override
    protected void requestFirstPage()
    {
        if(endDate ==null || startDate ==null){
            Logger2.debug("endDate or startDate is null");
            initDefaultDateRange();
        }
        String startDateStr = DateUtil.formatDate(startDate,
                "yyyy-MM-dd");

        AlarmSearch search = new AlarmSearch();
        search.setAlarmGroupType(typeAdapter.getFirstAlarmGroup());
        search.setTypeList(typeAdapter.getSelectedAlarmTypes());
        applyConfirmFilter(search);
        //设置报警源设备
        search.setDevList(buildDevInfoList());
        updateTodayDate(startDateStr);

        loader.setup(search, AppConstants.RETRY_COUNT,
                CollectionUtil.asList(CollectionUtil.range(startDate, endDate)));

    }

    /**
     * Refreshes context from the current activity. The controller is created only once so its
     * loaded groups survive later calls, while camera id and name are overwritten from the intent
     * each time and become null when the extras are missing.
     */
    @Override
    protected void handleIntent(Intent intent)
    {
        super.handleIntent(intent);

        context = getActivity();
        FragmentActivity activity = (FragmentActivity) context;
        if (null == this.groupModel)
        {
            groupModel = new AlarmController(activity, this, this);
        }

        cameraId = intent.getStringExtra(EXTRA_CAMERA_ID);
        cameraName = intent.getStringExtra(EXTRA_CAMERA_NAME);

        alarmList.clear();
        preferences = AppPreferences.getInstance();
        preferences.init(context);
    }

    @Override
    public int getEmptyIconRes()
    {
        return R.drawable.ic_alarm_empty;
    }

    /**
     * Row adapter for the alarm list. outer gives LocationSettingsCallback access to the fragment
     * for starting settings and showing toasts.
     */
    class AlarmAdapter extends ListAdapter
    {
        /** 所属的 Fragment，供对话框回调使用 */
        final AlarmListFragment outer = AlarmListFragment.this;

        private AlarmAdapter()
        {
            super();
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // Only a null convertView is inflated; a recycled row is rebound in full below,
                // including hiding layout_right each time.
                convertView = View.inflate(getActivity(), R.layout.item_alarm, null);
            }
            TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            ImageView alarmType = (ImageView) convertView.findViewById(R.id.iv_alarm_type);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView time = (TextView) convertView.findViewById(R.id.tv_time);
            TextView vcuName = (TextView) convertView.findViewById(R.id.tv_vcu_name);
            TextView recordText = convertView.findViewById(R.id.tv_record);
            TextView browseText = convertView.findViewById(R.id.tv_browse);
            TextView snap = convertView.findViewById(R.id.tv_snap);
            TextView tvConfirmState = (TextView)convertView.findViewById(R.id.tv_confirm_state);

            View rl = convertView.findViewById(R.id.layout_right);
            rl.setVisibility(View.GONE);

            final AlarmList item = getItem(i);

            bindDateHeader(tvDate, item, i);

            // A confirm state of 1 shows the confirmed label in the disabled colour; any other
            // value shows unconfirmed.
            if (item.getConfirmState().intValue() == 1) {
                tvConfirmState.setText(R.string.module_alarm_confirmed);
                tvConfirmState.setTextColor(getResources().getColor(R.color.text_primary_disable));
            } else {
                tvConfirmState.setText(R.string.module_alarm_unconfirm);
                tvConfirmState.setTextColor(getResources().getColor(R.color.text_title));
            }
            time.setText(DateUtil.convertDateFormat(item.getAlarmTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
            alarmType.setImageResource(AlarmImageMapper.getAlarmIcon(item));
            Logger2.debug("alarm type:", item.getAlarmType());
            name.setText(item.getAlarmTypeName());
            if (TextUtils.isEmpty(item.getAlarmDevName())) {
                vcuName.setText(getString(R.string.module_unknown_camera));
            } else {
                vcuName.setText(item.getAlarmDevName());
            }

            convertView.findViewById(R.id.item_alarm_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without permission code 152, the tap ends the pull-to-refresh indicator,
                    // shows a denial toast and opens nothing.
                    if (!AppInfo.getPermissionCodes().contains(152)) {
                        ptrFrame.refreshComplete();
                        ToastUtil.showToast(ActivityStack.getInstance().currentActivity(),
                                getActivity().getString(R.string.module_video_permission_denied));
                        return;
                    }

                    selectedAlarm = item;
                    // Only when hosted by MainActivity. With GPS on, location permission is
                    // requested next; otherwise a dialog offers the settings page through
                    // LocationSettingsCallback.
                    if (getActivity() instanceof MainActivity) {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            checkLocationAndOpenDetail();
                        }  else {
                            showDialogRes(R.string.please_open_location, new LocationSettingsCallback(AlarmAdapter.this));
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Shows a date header only on the first row or where the day differs from the previous row
         * in alarmList. Two alarms at 09:00 and 08:00 on the same day give one header; a following
         * alarm from the day before shows a new one.
         */
        private void bindDateHeader(TextView tvDate, AlarmList item, int position)
        {
            String date = DateUtil.convertDateFormat(item.getAlarmTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (position == 0)
            {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(date);
                return;
            }

            String preDate = DateUtil.convertDateFormat(((AlarmList) alarmList.get(position - 1)).getAlarmTime(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");

            // 当前报警与上一个报警为同一天
            if (StringUtils.isEqual(preDate, date))
            {
                tvDate.setVisibility(View.GONE);
                return;
            }

            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(date);
        }
    }

    @Override
    public int getTitleRes()
    {
        return R.string.main_bottom_tab_message;
    }

    /** The message tab is found by this id (BottomTabActivity, AlarmPushTask). */
    @Override
    public int getDefaultId()
    {
        return 10;
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_alarm;
    }

    /**
     * Stores the list for scroll checks and back-to-top, and installs a new AlarmAdapter.
     */
    protected void bindListView(ListView view)
    {
        listView2 = view;
        setAdapter(new AlarmAdapter());
    }

    /**
     * On success, the adapter gets the groups and the first group is selected and its types
     * loaded. An empty list stops there. On failure, the list is refreshed with no type selection
     * and the empty view is shown.
     */
    @Override
    public void onGroupsLoaded(boolean result) {
        if (result) {
            List<AlarmGroupBean> groupList = groupModel.getGroupList();
            groupAdapter.setGroups(groupList);
            if (!ListUtils.isEmpty(groupList)) {
                AlarmGroupBean alarmGroupBean = groupList.get(0);
                tvAlarmType.setText(alarmGroupBean.getGroupName());
                groupModel.setSelectedGroup(alarmGroupBean.getGroupCode());
                groupModel.loadAlarmTypes(alarmGroupBean.getGroupCode());
            }
        } else {
            autoRefresh();
            showEmptyView();
        }
    }

    /**
     * Maps the confirm view to query fields. The all option sends null for both fields, and
     * unconfirmed sends 0 with no check state. The three confirmed options send confirm state 1
     * with check states 1,2 for yes, 2 for true and 1 for false. Any other view sends 1 and 0.
     */
    private void applyConfirmFilter(AlarmSearch queryBuilder) {
        // 确认状态筛选
        if (selectedConfirmView == confirmAllView) {
            queryBuilder.setConfirmState(null);
            queryBuilder.setCheckState(null); // 无确认状态筛选时同时忽略确认结果
        } else if (selectedConfirmView == confirmNoView) { // 未确认，同时忽略确认结果
            queryBuilder.setConfirmState("0");
            queryBuilder.setCheckState(null);
        } else { // 已确认
            queryBuilder.setConfirmState("1");
            if (selectedConfirmView == confirmYesView) { // 已确认 ，包含所有确认结果
                queryBuilder.setCheckState("1,2");
            } else if (selectedConfirmView == confirmTrueView) { // 已确认 ，筛选指定确认结果
                queryBuilder.setCheckState("2");
            } else if (selectedConfirmView == confirmFalseView) { // 已确认 ，筛选指定确认结果
                queryBuilder.setCheckState("1");
            } else {
                queryBuilder.setCheckState("0");
            }
        }

    }

    /**
     * Types are set only on success, but the list is reloaded either way, so a failed type load
     * still queries with the current selection.
     */
    @Override
    public void onTypesLoaded(boolean result) {
        showEmptyView();
        if (result) {
            typeAdapter.setTypes(groupModel.getTypeList());
        }
        autoRefresh();
    }

    @Override
    protected void onAlarmClick(AlarmList item, ItemClickInfo handler) {
        // Not used this method, the overriding method is in the AlarmListFragment internal class
    }

    /**
     * Page size given to the paging base class.
     */
    public int getPageSize()
    {
        return 10;
    }

}
