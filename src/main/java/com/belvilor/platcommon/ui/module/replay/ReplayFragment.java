/*
 * Drives the recorded-video playback screen, made of a device list, a playback view and a rotation
 * list for playing several cameras one after another. A camera can come from the launch intent
 * (handleIntent), from a tap in the device list, or from the search screen, and is kept in
 * cameraDev; playCameraDevice stores it and asks the playback view to play a time window. The
 * camera selection screen returns a list and a time window that switch the screen into rotation
 * (video UI) mode. In that mode each finished camera triggers the next through onPlayFinished and
 * playRotationAt until the list ends, and stopPlayback then restores the device list. The
 * landscape flag is shared by orientation changes, onResume and stopPlayback, and it decides which
 * of them may reset the screen.
 */
package com.belvilor.platcommon.ui.module.replay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.http.protocol.alarm.alarmList.AlarmList;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.api.enumeration.NodeType;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.model.EmptyMarker;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.ui.main.MainActivity;
import com.belvilor.platcommon.ui.module.device.DeviceView;
import com.belvilor.platcommon.utils.AppExecutors;
import com.belvilor.platcommon.utils.DateUtil;
import com.belvilor.platcommon.utils.PermissionUtils;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.view.activity.SearchActivity;
import com.belvilor.view.activity.SelectedCameraActivity;

import lib.base.common.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录像回放页面
 */
public class ReplayFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Intent extra keys read in handleIntent; when absent, CAM_TYPE falls back to 2, NEED_PLAY to
     * false and ANCHOR_TIME to 0.
     */
    public static final String CAM_ID = "cam_id";

    public static final String CAM_TYPE = "cam_type";

    public static final String CAM_NAME = "cam_name";

    public static final String NEED_PLAY = "NEED_PLAY";

    public static final String NODE_TYPE = "node_type";

    /** 请求码：搜索设备 */
    private static final int REQUEST_CODE_SEARCH_DEVICE = 102;

    /**
     * Extra holding an alarm time in milliseconds; a non-zero value makes playCameraDevice play
     * one minute either side of it.
     */
    public static final String ANCHOR_TIME = "anchor_time";

    private DeviceView deviceView;
    private Context context;
    /** 录像视图控件 */
    private ReplayView replayView;

    /**
     * Camera selected or playing; null means nothing to resume in onResume and makes
     * playCameraDevice show the select-camera toast.
     */
    private PayloadBean cameraDev;
    /** 横竖屏状态标志 */
    private boolean landscape = false;
    private LocationManager locationManager;
    /**
     * Passed to deviceView.loadDevices as a decimal string, for example 2 becomes "2".
     */
    private int nodeType;
    private long anchorTime;

    /**
     * Set from NEED_PLAY; when true, onViewReady plays the intent's camera at once.
     */
    private boolean needPlay;
    private ListView rotationListView;
    private RotationListAdapter rotationAdapter;
    /**
     * Window chosen on the camera selection screen; used by showRotationList and by
     * playCameraDevice in video UI mode.
     */
    private Date startTime;
    private Date endTime;

    /**
     * 请求定位权限并执行相关操作
     */
    private void requestLocationPermission() {
        BaseActivity baseActivity = getBaseActivity();
        // The requesting and denied callbacks do nothing; only a grant leads to map mode on the
        // MainActivity captured above.
        PermissionUtils.requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, getActivity(), new PermissionCallback() {
            @Override
            public void onRequesting() {
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onGranted() {
                ((MainActivity) baseActivity).toggleMapMode();
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public SparseArray<View.OnClickListener> getLeftActions() {
        // Starts from the parent's action set and adds the map icon only when hosted by
        // MainActivity.
        SparseArray<View.OnClickListener> actions = super.getRightActions();
        if (getActivity() instanceof MainActivity) {
            actions.put(R.drawable.ic_map_show, v -> {
                // Permission code 155 gates map mode; without it only a denial toast is shown.
                if (!AppInfo.getPermissionCodes().contains(155)) {
                    ToastUtil.showToast(getActivity(), getString(R.string.module_video_permission_denied));
                    return;
                }
                if (getActivity() instanceof MainActivity) {
                    // With GPS on, permission is asked straight away; otherwise a dialog asks the
                    // user to enable location and LocationDialogListener handles the answer.
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        requestLocationPermission();
                    } else {
                        showDialogRes(R.string.please_open_location, new LocationDialogListener(ReplayFragment.this));
                    }
                }
            });
        }
        return actions;
    }

    @Override
    protected void markHidden() {
        // Hiding runs the same pause-then-stop pair as onPause and tokenError.
        super.markHidden();
        // 暂停回放
        pausePlayback();
        stopPlayback();
    }


    @Override
    protected void markVisible() {
        super.markVisible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search result: the chosen node becomes cameraDev and the device list is reloaded around
        // it, but playback is not started here.
        if (requestCode == REQUEST_CODE_SEARCH_DEVICE && data != null) {
            String id = data.getStringExtra("NODE_BEAN_ID");
            String name = data.getStringExtra("NODE_BEAN_NAME");
            String type = data.getStringExtra("NODE_BEAN_TYPE");
            if (!TextUtils.isEmpty(type)) {
                // Integer.valueOf throws NumberFormatException if the type extra is not numeric.
                nodeType = Integer.valueOf(type);
            }
            if (deviceView != null) {
                deviceView.loadDevices(id, type, name);
            }

            PayloadBean payloadCommon = new PayloadBean();
            payloadCommon.setDeviceId(id);
            payloadCommon.setDeviceName(name);
            payloadCommon.setStatus(data.getIntExtra("NODE_BEAN_STATUS", 0));
            payloadCommon.setDeviceType(data.getIntExtra("NODE_BEAN_DEVICETYPE", 0));
            cameraDev = payloadCommon;
            return;
        }
        // Rotation selection from SelectedCameraActivity, started by onExtraClick. It needs
        // permission code 145, the same check as onExtraClick.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            if (!AppInfo.getPermissionCodes().contains(145)) {
                ToastUtil.showToast(getActivity(), getString(R.string.module_video_permission_denied));
                return;
            }
            // The chosen cameras arrive as a serializable list under "LIST"; without it the screen
            // is left as it was.
            List<PayloadBean> deviceList = (List<PayloadBean>) data.getSerializableExtra("LIST");
            if (deviceList == null) {
                return;
            }

            // The selected window is parsed into the fields that showRotationList formats for the
            // player.
            startTime = DateUtil.parseDate(data.getStringExtra("SELECTE_START_TIME"));
            endTime = DateUtil.parseDate(data.getStringExtra("SELECTE_END_TIME"));
            showRotationList(deviceList);
        }
        // Code 1001 is the return from the location settings screen; GPS is checked again because
        // the user may have left it off.
        if (requestCode == 1001) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        requestLocationPermission();
                    }
                });
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.please_open_location_error));
            }
        }
    }

    /**
     * 监听屏幕方向的改变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout follows the stored flag, not newConfig.orientation, so every configuration
        // change reaching here flips the mode; the flag must stay in step with the real
        // orientation.
        if (landscape) {
            // 由横屏变竖屏
            applyPortraitLayout();
        } else {
            // 由竖屏变横屏
            applyLandscapeLayout();
        }
        // 切换标志
        landscape = !landscape;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // 停止播放
        if (replayView != null) {
            // Releases the player and device list, drops view references and clears the selection;
            // pausePlayback and stopPlayback guard against the null player afterwards.
            replayView.release();
            replayView = null;
        }
        if (deviceView != null) {
            deviceView.release();
        }
        deviceView = null;
        rotationListView = null;
        rotationAdapter = null;
        cameraDev = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停回放
        pausePlayback();
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no camera chosen there is no screen state to restore.
        if (cameraDev == null) {
            return;
        }

        // Re-applies full screen when the fragment comes back while still in landscape.
        if (landscape) {
            getBaseActivity().setFullScreenMode();
            getBaseActivity().setTitleBarHidden(true);
        }

        if (isShowing() && replayView != null) {
            replayView.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reFreshDeviceStatus(AlarmList alarmList) {
        if (this.deviceView != null) {
            // An ALARM_PU_OFFLINE alarm marks the device with 0 and any other type with 1;
            // getAlarmType() must not be null here.
            deviceView.filterDevices(alarmList.getAlarmDevId(), alarmList.getAlarmType().equals("ALARM_PU_OFFLINE") ? 0 : 1);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tokenError(EmptyMarker errorMarker) {
        // 停止播放
        pausePlayback();
        stopPlayback();
    }

    /**
     * 录像回放
     *
     * @param cameraDev 录像回放摄像机
     */
    private void playCameraDevice(PayloadBean cameraDev) {
        // A null camera, for example when NEED_PLAY is set without CAM_ID, only shows the
        // select-camera toast.
        if (cameraDev == null) {
            ToastUtil.showToastResource(getActivity(), R.string.module_camera_select_first);
            return;
        }

        // Stored even when replayView is null, so onPlayRequest and onResume later see this camera.
        this.cameraDev = cameraDev;

        if (replayView != null) {
            replayView.setCameraDev(cameraDev);

            // 录像起止时间点
            long startTime = 0;
            long endTime = 0;
            // Alarm mode plays a two-minute window: anchorTime 1,000,000 gives 940,000 to
            // 1,060,000.
            if(anchorTime != 0) {
                startTime = anchorTime-60000;
                endTime = anchorTime+60000;

            } else {
                // Normal mode plays the day up to this minute, from yesterday at this time with
                // seconds set to 0 to the same time today; video UI mode uses the selected window,
                // and if either date is missing both ends stay 0.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.SECOND, 0);
                if (!replayView.isVideoUiMode()) {
                    startTime = calendar.getTimeInMillis();

                    calendar.add(Calendar.DATE, 1);
                    endTime = calendar.getTimeInMillis();

                } else if (this.startTime != null && this.endTime != null) {
                    calendar.setTime(this.startTime);
                    startTime = calendar.getTimeInMillis();

                    calendar.setTime(this.endTime);
                    endTime = calendar.getTimeInMillis();
                }
            }
            // 开始回放
            replayView.startPlayback(startTime, endTime);
        }

    }

    private void showRotationList(List<PayloadBean> deviceList) {
        // Enters rotation mode: the device list is swapped for the rotation list, the window is
        // passed to the player as formatted strings (empty for a null date) and the first camera
        // starts.
        rotationListView.setVisibility(View.VISIBLE);
        deviceView.setVisibility(View.GONE);
        rotationAdapter = new RotationListAdapter(deviceList, context);
        rotationListView.setAdapter(rotationAdapter);
        String startTime = DateUtil.formatDateOrEmpty(this.startTime, "yyyy-MM-dd HH:mm:ss");
        String endTime = DateUtil.formatDateOrEmpty(this.endTime, "yyyy-MM-dd HH:mm:ss");
        replayView.playUrl(startTime, endTime);
        playRotationAt(0);
    }

    /**
     * 停止回放，重置录像回放状态页面
     */
    private void stopPlayback() {
        // In landscape nothing is reset; in video UI mode a toast asks the user to go back to
        // portrait first.
        if (landscape && replayView != null) {
            if (replayView.isVideoUiMode()) {
                ToastUtil.showToast(context, getString(R.string.module_landscape_cannot_exit_rotation_switchover_portrait));
            }
            return;
        }

        // Only video UI mode is torn down, restoring the device list and clearing the rotation
        // list and selection; in normal mode the player keeps its state.
        if (replayView != null && replayView.isVideoUiMode()) {
            // 重置播放器
            replayView.resetPlayback();

            if (deviceView != null) {
                deviceView.setVisibility(View.VISIBLE);
            }
            if (rotationListView != null) {
                rotationListView.setVisibility(View.GONE);
            }
            cameraDev = null;
            rotationAdapter = null;
            rotationListView.setAdapter(null);
            replayView.setCameraDev(null);
        }
    }

    /**
     * 暂停回放
     */
    private void pausePlayback() {
        if (replayView != null) {
            // Any recording in progress is ended before the player pauses.
            replayView.stopRecording();
            replayView.pause();
        }
    }

    /**
     * 切换横竖屏方向
     */
    private void toggleOrientation() {
        // 改变横纵向
        if (landscape) {
            // Only requests the orientation; the layout is switched in onConfigurationChanged.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void applyLandscapeLayout() {
        // Full screen with both lists hidden leaves only the player visible.
        getBaseActivity().setFullScreenMode();
        getBaseActivity().setTitleBarHidden(true);
        // 小屏幕时进入全频播放界面隐藏列表及设备列表
        if (rotationListView != null) {
            rotationListView.setVisibility(View.GONE);
        }
        if (deviceView != null) {
            deviceView.setVisibility(View.GONE);
        }
        if (replayView != null) {
            replayView.switchToLandscape();
        }
    }

    private void applyPortraitLayout() {
        getBaseActivity().setTranslucentMode();
        getBaseActivity().setTitleBarHidden(false);
        // Shows the list that belongs to the current mode: the rotation list in video UI mode, the
        // device list otherwise.
        if (deviceView != null && replayView != null) {
            deviceView.setVisibility(replayView.isVideoUiMode() ? View.GONE : View.VISIBLE);
        }
        if (rotationListView != null && replayView != null) {
            rotationListView.setVisibility(replayView.isVideoUiMode() ? View.VISIBLE : View.GONE);
        }
        if (replayView != null) {
            replayView.switchToPortrait();
        }
    }

    private void playRotationAt(int position) {
        // Without an adapter there is no rotation in progress, so nothing is played.
        if (rotationAdapter == null) {
            return;
        }

        // 还有可循环设备
        if (position >= 0 && position < rotationAdapter.getCount()) {
            playCameraDevice(rotationAdapter.getItemAt(position));
            rotationAdapter.getItemAt(position).setStatus(2);
            if (position > 0) {
                PayloadBean preCommonPayload = rotationAdapter.getItemAt(position - 1);
                if (preCommonPayload != null) {
                    preCommonPayload.setStatus(3);
                }
            }
            rotationAdapter.notifyDataSetChanged();
        } else if (position >= rotationAdapter.getCount()) {

            PayloadBean preCommonPayload = rotationAdapter.getItemAt(position - 1);
            if (preCommonPayload != null) {
                preCommonPayload.setStatus(3);
                rotationAdapter.notifyDataSetChanged();
            }

            ToastUtil.showToast(context, getString(R.string.module_record_rotation_finish));
            if (replayView != null) {
                replayView.stopRecording();
                replayView.stopPlayback();
            }
            stopPlayback();
        } else {
            // Negative positions end rotation with an error toast.
            ToastUtil.showToast(context, getString(R.string.module_rotation_unknown_error_start_again));
            pausePlayback();
            stopPlayback();
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.module_record_play_title;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_replay_new;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        // Kept for toasts and the adapter's inflater.
        context = getActivity();
        deviceView = rootView.findViewById(R.id.view_dev_list);
        // Automatic loading is turned off so the listener below decides: with a preselected camera
        // the list is loaded around it, otherwise the whole list is fetched.
        deviceView.setInitializationAuto(false);
        deviceView.setInitializationListener(() -> {
            if (cameraDev != null && !TextUtils.isEmpty(cameraDev.getDeviceId())) {
                deviceView.loadDevices(cameraDev.getDeviceId(), nodeType + "", cameraDev.getDeviceName());
            } else {
                deviceView.getListDate();
            }
        });
        deviceView.setOnCameraDevChangeListener(payloadCommon -> {
            // Permission code 132 is required to switch cameras from the list.
            if (!AppInfo.getPermissionCodes().contains(132)) {
                ToastUtil.showToast(getActivity(), getString(R.string.module_video_permission_denied));
                return;
            }

            // 切换设备，重置告警时间点
            if (cameraDev != null && !cameraDev.getDeviceId().equals(payloadCommon.getDeviceId())) {

                if (anchorTime != 0) {
                    anchorTime = 0;
                    replayView.setAlarmTime(anchorTime);
                }
            }
            // 停止录像播放
            if (replayView != null) {
                replayView.stopRecording();
                replayView.stopPlayback();
            }
            playCameraDevice(payloadCommon);
        });

        // 点击放大镜打开设备搜索页面
        deviceView.setSearchListener(() -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SEARCH_DEVICE);
        });
        deviceView.hideAddButton();
        rotationListView = rootView.findViewById(R.id.fragment_record_browse_lv_rotation);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 设备列表展开/收缩回调
        deviceView.setOnExpandRequest(aBoolean -> {

            if (replayView != null) {
                replayView.setViewIsShow(!aBoolean);
            }
            return true;
        });
        replayView = rootView.findViewById(R.id.replay_view);
        replayView.setOnReplayCallBack(new ReplayCallback());
        replayView.setActivity(getActivity());
        replayView.setPackName("com.belvilor.platcommon.wisdom");

        // 如果指定告警时间点，播放该时间点
        if(anchorTime != 0) {
            replayView.setAlarmTime(anchorTime);
            playCameraDevice(cameraDev);
        }
        if (needPlay) {
            playCameraDevice(cameraDev);
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        String camId = intent.getStringExtra(CAM_ID);
        Integer camType = intent.getIntExtra(CAM_TYPE, 2);
        // The node type is read from the hosting activity's intent rather than the intent passed
        // in, defaulting to NodeType.TWO.
        nodeType = getActivity().getIntent().getIntExtra(NODE_TYPE, NodeType.TWO.getType());
        String camName = intent.getStringExtra(CAM_NAME);
        needPlay = intent.getBooleanExtra(NEED_PLAY, false);
        anchorTime = intent.getLongExtra(ANCHOR_TIME, 0);
        // A camera is built only when an id is given; otherwise cameraDev keeps its current value.
        if (!TextUtils.isEmpty(camId)) {
            cameraDev = new PayloadBean();
            cameraDev.setDeviceId(camId);
            if (camType != null) {
                cameraDev.setDeviceType(camType);
            }
            if (!TextUtils.isEmpty(camName)) {
                cameraDev.setDeviceName(camName);
            }
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Lists rotation cameras with a status text; it holds the caller's list, so status changes
     * made by playRotationAt appear after notifyDataSetChanged.
     */
    private class RotationListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<PayloadBean> items;

        public RotationListAdapter(List<PayloadBean> payloadList, Context context) {
            this.items = payloadList;
            inflater = LayoutInflater.from(context);
        }

        public PayloadBean getItemAt(int position) {
            // Returns null for positions at or past the end instead of throwing.
            if (items.size() > position) {
                return (PayloadBean) getItem(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayloadBean payloadCommon = getItemAt(position);
            ViewHolder holder = null;
            // Rows are inflated once and reused through the ViewHolder stored in the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_rotation_list_status, null);
                holder = new ViewHolder();
                holder.iconView = convertView.findViewById(R.id.item_rotation_list_status_iv_icon);
                holder.nameView = convertView.findViewById(R.id.item_rotation_list_status_tv_name);
                holder.statusView = convertView.findViewById(R.id.item_rotation_list_status_tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(payloadCommon.getDeviceName());
            // Status 1 and any unknown value both show as waiting.
            switch (payloadCommon.getStatus()) {
                case 1:
                    holder.statusView.setText(context.getString(R.string.module_wait_rotation));
                    break;
                case 2:
                    holder.statusView.setText(context.getString(R.string.module_rotationing));
                    break;
                case 3:
                    holder.statusView.setText(context.getString(R.string.module_rotation_finish));
                    break;
                default:
                    holder.statusView.setText(context.getString(R.string.module_wait_rotation));
                    break;

            }
            return convertView;
        }

        /**
         * Linear search by device id, returning -1 when no item matches.
         */
        public int indexOfDevice(String deviceId) {
            for (int i = 0; i < items.size(); i++) {
                if (StringUtils.equals(items.get(i).getDeviceId(), deviceId)) {
                    return i;
                }
            }
            return -1;
        }

        private class ViewHolder {
            ImageView iconView;
            TextView nameView;
            TextView statusView;
        }
    }

    private class ReplayCallback implements ReplayView.ReplayCallBack {
        @Override
        public void onPlayRequest() {
            // Replays the stored camera, or shows the select-camera toast when none is set.
            playCameraDevice(cameraDev);
        }

        @Override
        public void onPlayFinished() {
            // Only rotation mode moves on: finishing index 1 plays index 2, and a camera missing
            // from the list (-1) restarts at index 0.
            if (replayView.isVideoUiMode()) {
                int index = rotationAdapter.indexOfDevice(cameraDev.getDeviceId());
                playRotationAt(index + 1);
            }
        }

        @Override
        public void onClose() {

            // Closing the player runs the same pause-then-stop pair as onPause.
            pausePlayback();
            stopPlayback();

        }

        /**
         * 全屏按钮点击事件接口方法
         */
        @Override
        public void onFullScreenClick() {
            toggleOrientation();
        }

        @Override
        public void onExtraClick() {
            // Permission code 145 is required to open the camera selection screen.
            if (!AppInfo.getPermissionCodes().contains(145)) {
                ToastUtil.showToast(getActivity(), getString(R.string.module_video_permission_denied));
                return;
            }

            // 暂停回放
            pausePlayback();
            // Playback is only paused while the selection screen is open; its result comes back
            // under code 1002.
            Intent intent = new Intent();
            intent.putExtra("GET_PLAN_NAME", true);
            intent.setClass(getActivity(), SelectedCameraActivity.class);
            startActivityForResult(intent, 1002);
        }
    }
}
