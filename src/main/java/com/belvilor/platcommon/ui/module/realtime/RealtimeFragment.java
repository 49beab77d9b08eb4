/*
 * Combines a device tree (DeviceView) with a video player area (BrowseView), and turns every way
 * of choosing a camera into a PayloadBean that BrowseView plays. A camera can come from a tree
 * click, a search result, the round-plan page (a JSON list played in turns) or an intent extra
 * that starts playback full screen. The host activity's lifecycle stops and replays the players,
 * and orientation changes toggle full screen and the visibility of the bars and device list. From
 * the home screen, a map action runs a GPS check and a location permission request. EventBus
 * events update device status or stop playback.
 */
package com.belvilor.platcommon.ui.module.realtime;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

import com.belvilor.basemodule.base.view.MessageView;
import com.belvilor.basemodule.base.view.ToastHelper;
import com.belvilor.http.protocol.alarm.alarmList.AlarmList;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.api.enumeration.NodeType;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.BottomTabActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.model.EmptyMarker;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.ui.main.MainActivity;
import com.belvilor.platcommon.ui.module.device.DeviceView;
import com.belvilor.platcommon.ui.module.realtime.playview.BrowseView;
import com.belvilor.platcommon.utils.AppExecutors;
import com.belvilor.platcommon.utils.PermissionUtils;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.view.activity.RoundPlanActivity;
import com.belvilor.view.activity.SearchActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频与地图切换视图
 *
 */
public class RealtimeFragment extends LazyFragment implements MessageView {
    /**
     * Request code for the search page. onActivityResult also matches 1001 (location settings) and
     * 1002 (round plan), so the three codes must stay distinct.
     */
    private static final int REQUEST_SEARCH_DEVICE = 102;

    /**
     * 播放参数，用于外部传参，传入后播放此对象
     */
    public static final String EXTRA_CAM = "ext_cam";

    /**
     * 节点类型参数，用于外部传参
     */
    public static final String EXTRA_NODE_TYPE = "node_type";

    /**
     * 设备列表
     */
    private DeviceView deviceView;

    /**
     * 视频播放控制
     */
    private BrowseView browseView;

    /**
     * 容器布局
     */
    private FrameLayout containerLayout;

    /**
     * 位置信息服务
     */
    private LocationManager locationManager;

    /**
     * PTZ 控制开启状态
     */
    private boolean ptzActive;

    /**
     * 当前节点类型
     */
    private int nodeType;

    /**
     * 播放参数，传入后直接播放该对象
     */
    private PayloadBean camera;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_module_browse_new;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getTitleRes() {
        return R.string.module_browse_title;
    }

    /**
     * Adds the map icon action. It needs permission code 155 and a MainActivity host, and it then
     * either requests location permission when GPS is on or shows the settings dialog.
     */
    @Override
    public SparseArray<View.OnClickListener> getLeftActions() {
        SparseArray<View.OnClickListener> leftActions = super.getRightActions();

        leftActions.put(R.drawable.ic_map_show, view -> {
            if (!AppInfo.getPermissionCodes().contains(155)) {
                showTextRes(R.string.module_video_permission_denied);
                return;
            }

            // Limited to MainActivity because the permission grant casts the activity to
            // MainActivity to toggle map mode.
            if (getActivity() instanceof MainActivity) {
                // 首页下执行

                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // 请求位置信息
                    requestLocationPermission();
                } else {
                    // 弹出对话框，引导到系统设置页
                    showDialogRes(R.string.please_open_location, new LocationSettingsListener(this));
                }
            }
        });

        return leftActions;
    }

    /**
     * Asks for coarse and fine location. Only a grant does anything: it switches the MainActivity
     * host into map mode. Requesting and denial are ignored.
     */
    private void requestLocationPermission() {
        BaseActivity activity = getBaseActivity();
        PermissionUtils.requestPermissions("android.permission.ACCESS_COARSE_LOCATION", activity,
                new PermissionCallback() {
                    @Override
                    public void onRequesting() {

                    }

                    @Override
                    public void onGranted() {
                        ((MainActivity) activity).toggleMapMode();
                    }

                    @Override
                    public void onDenied() {

                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Stops every player when the fragment is marked hidden, so video does not keep running off
     * screen.
     */
    @Override
    protected void markHidden() {
        super.markHidden();

        browseView.stopAllPlayers();
    }

    /**
     * Must run before any other callback here, since they dereference browseView, deviceView and
     * locationManager, which are only assigned here. nodeType defaults to NodeType.TWO's type when
     * the intent has no node type extra.
     */
    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        // 接收外部参数对象
        camera = getActivity().getIntent().getParcelableExtra(EXTRA_CAM);
        nodeType = getActivity().getIntent().getIntExtra(EXTRA_NODE_TYPE, NodeType.TWO.getType());
        deviceView = rootView.findViewById(R.id.view_dev_list);
        // Turns off automatic loading; the initialization listener set in bindListeners loads the
        // list instead.
        deviceView.setInitializationAuto(false);

        browseView = rootView.findViewById(R.id.browse_video);
        containerLayout = rootView.findViewById(R.id.layout_container);
        browseView.setListViewParent(containerLayout);

        // Called after the findViewById lookups because it registers listeners on both views.
        bindListeners();

        // 获取位置服务
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // The exit flag is set before toggling so that a camera passed from outside starts full
        // screen and then plays.
        if (camera != null && browseView != null) {
            // 全屏，旋转播放界面
            browseView.setExitFullScreen(true);
            browseView.toggleFullScreen();
            // 播放外部传入参数
            browseView.playPayload(camera);
        }
    }

    /**
     * 设置点击监听事件
     */
    private void bindListeners() {
        // 播放选中摄像头
        deviceView.setOnCameraDevChangeListener(this::playCamera);

        // 初始化设备树
        deviceView.setInitializationListener(() -> deviceView.getListDate());

        // 首页搜索选中监听事件
        deviceView.setSearchListener(() -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchActivity.class);
            startActivityForResult(intent, REQUEST_SEARCH_DEVICE);
        });

        // 控制设备树展开和收缩状态
        deviceView.setOnExpandRequest(new DeviceView.ExpandListener() {
            @Override
            public boolean onExpandRequest(boolean expand) {
                // Returning true accepts the request; the player controls stay hidden while the
                // tree is expanded.
                browseView.setControlsHidden(expand);
                return true;
            }
        });

        // 打开线路页面
        browseView.setOnClickRotationListener(new BrowseView.RotationListener() {
            @Override
            public void onRotate() {
                openRoundPlan();
            }
        });

        // 控制云台，设置开关，打开开关，隐藏设备树
        browseView.setOnClickPtzControlListener(isPtzStartActive -> {
            if (deviceView != null) {
                // Remembered so that onConfigurationChanged does not make the list visible again
                // while PTZ control is open.
                ptzActive = isPtzStartActive;
                deviceView.setVisibility(isPtzStartActive ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * 打开线路
     */
    private void openRoundPlan() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), RoundPlanActivity.class);

        String userName = AppInfo.getSettingsStore().getUserName();
        intent.putExtra("USER_NAME", userName);
        // The round-plan page returns the chosen cameras as JSON under GET_CAMERA_INFO, which
        // onActivityResult reads for request code 1002.
        startActivityForResult(intent, 1002);
    }

    /**
     * The three request codes are tested by separate ifs rather than else-if. The search branch
     * can return early when the camera is offline.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理 GPS 开关确认回调
        if (requestCode == 1001) {

            // Decided by the provider state alone, not by resultCode, and the permission request
            // is posted to the main thread executor.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AppExecutors.getInstance().getMainThread().execute(() -> {
                    // 请求位置信息
                    requestLocationPermission();
                });
            } else {
                // 提示用户打开失败
                showTextRes(R.string.please_open_location_error);
            }
        }

        // 处理首页搜索选中回调
        if (requestCode == REQUEST_SEARCH_DEVICE && data != null) {
            String executeNodeId = data.getStringExtra("NODE_BEAN_ID");
            String executeNodeName = data.getStringExtra("NODE_BEAN_NAME");
            String nodeClass = data.getStringExtra("NODE_BEAN_TYPE");
            // An empty or missing type keeps the previous nodeType. A type of "3" sets it to 3. A
            // non-integer string makes Integer.valueOf throw.
            if (!TextUtils.isEmpty(nodeClass)) {
                nodeType = Integer.valueOf(nodeClass);
            }

            if (deviceView != null) {
                // 加载指定节点
                deviceView.loadDevices(executeNodeId, nodeClass, executeNodeName);
            }

            // 生成 Payload 对象，重新播放视频
            PayloadBean searchCamera = new PayloadBean();
            searchCamera.setDeviceId(executeNodeId);
            searchCamera.setDeviceName(executeNodeName);
            // A missing status extra defaults to 0, so the status != 1 check below treats that
            // camera as offline and shows a toast instead of playing.
            searchCamera.setStatus(data.getIntExtra("NODE_BEAN_STATUS", 0));
            searchCamera.setDeviceType(data.getIntExtra("NODE_BEAN_DEVICETYPE", 0));

            // Search results are checked against permission code 145, while tree clicks in
            // playCamera use 101.
            if (AppInfo.getPermissionCodes().contains(145)) {
                if (searchCamera.getStatus() != 1) {
                    showTextRes(R.string.error_camera_offline);
                    return;
                }

                // 播放视频
                browseView.playPayload(searchCamera);
            } else {
                showTextRes(R.string.module_video_permission_denied);
            }
        }

        //处理轮询点回调
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            try {
                Gson gson = new Gson();
                String cameraStr = data.getStringExtra("GET_CAMERA_INFO");
                // The anonymous TypeToken subclass keeps the generic type List<PayloadBean>, which
                // Gson needs to build the list elements.
                Type listType = new TypeToken<List<PayloadBean>>() {
                }.getType();
                List<PayloadBean> cameraInfoArrayList = gson.fromJson(cameraStr, listType);

                // 执行轮巡
                browseView.playPayloadList(cameraInfoArrayList);
            } catch (JsonSyntaxException e) {
                System.out.println("exception =" + e.toString());
            }
        }
    }

    /**
     * Landscape hides the bottom tabs on the home screen, or the title bar on the placeholder
     * page, and puts the player in full screen. Portrait reverses this.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getActivity() instanceof BottomTabActivity) {
            // 首页下执行
            ((BottomTabActivity) getActivity()).setBottomHidden(
                    newConfig.orientation != Configuration.ORIENTATION_PORTRAIT);
        } else if (getActivity() instanceof PlaceHolderActivity) {
            // 展示播放页下执行
            BaseActivity activity = ((PlaceHolderActivity) getActivity());
            if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
                activity.setTitleBarHidden(true);
            } else {
                getBaseActivity().setTitleBarHidden(false);
            }
        }

        browseView.setFullScreen(newConfig.orientation != Configuration.ORIENTATION_PORTRAIT);

        // With PTZ active the device list stays hidden in either orientation.
        if (!ptzActive) { // 云台控制开启时不改变设备列表的显示
            deviceView.setVisibility(newConfig.orientation != Configuration.ORIENTATION_PORTRAIT ? View.GONE
                    : View.VISIBLE);
        }
    }

    /**
     * Null-checked because browseView is only set once onViewReady has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (browseView != null) {
            browseView.reset();
        }
    }

    /**
     * Resets the player when the view is torn down as well as in onDestroy, so the player is
     * released even if the fragment instance survives.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (browseView != null) {
            browseView.reset();
        }
    }

    /**
     * Stops players on pause. onResume replays them only if the fragment is showing.
     */
    @Override
    public void onPause() {
        super.onPause();

        browseView.stopAllPlayers();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isShowing()) {
            browseView.replayAllPayloads();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * 警情推送回显
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reFreshDeviceStatus(AlarmList alarmList) {
        if (deviceView != null) {
            deviceView.filterDevices(alarmList.getAlarmDevId(),
                    alarmList.getAlarmType().equals("ALARM_PU_OFFLINE") ? 0 : 1);
        }
    }

    /**
     * Token 失效后停止播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tokenError(EmptyMarker emptyMarker) {
        if (browseView != null) {
            browseView.stopAllPlayers();
            browseView.restoreVideoStyle();
        }
    }

    /**
     * In full screen this requests portrait orientation and returns true; otherwise it defers to
     * the base class.
     */
    @Override
    public boolean isRefreshable() {
        if (browseView.isFullScreen()) {
            getActivity().setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
            return true;
        }

        return super.isRefreshable();
    }

    /**
     * 进行播放
     */
    private void playCamera(PayloadBean camera) {
        // Plays a camera picked in the device tree only with permission code 101 and status 1.
        // Otherwise it shows a toast and does nothing else.
        if (AppInfo.getPermissionCodes().contains(101)) {
            if (camera.getStatus() != 1) {
                showTextRes(R.string.error_camera_offline);
                return;
            }

            browseView.playPayload(camera);
        } else {
            showTextRes(R.string.module_video_permission_denied);
        }
    }

    /**
     * MessageView output goes to toasts on this fragment.
     */
    @Override
    public void showMessage(Object message) {
        ToastHelper.showToastObject(this, message);
    }

    @Override
    public void showText(CharSequence value) {
        ToastHelper.showToast(this, value);
    }

    @Override
    public void showTextRes(@StringRes int value) {
        ToastHelper.showToastRes(this, value);
    }
}
