/*
 * Main screen with bottom tabs. buildTabItems assembles the tabs and uses mapMode to choose either
 * the map fragment or the realtime and replay fragments for the first one. onCreate sets map
 * privacy flags, the status bar and the watermark fetch, starts AlarmPushTask and HeartBeatTask,
 * checks for a hooked device and for updates, and after a one-second delay runs checkPasswordRule.
 * That check opens PasswordChangeFragment, shows an expiry dialog or goes straight to
 * startLoginFlow. onDestroy stops both polling tasks, and onNewIntent routes alarm notifications
 * to the alarm tab.
 */
package com.belvilor.platcommon.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.Loginout.UserLoginOutApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.passwordrule.PasswordRuleApi;
import com.belvilor.http.protocol.passwordrule.PasswordRuleBean;
import com.belvilor.http.watermark.WaterMarkDetailApi;
import com.belvilor.http.watermark.WaterMarkDetailResponse;
import com.belvilor.http.watermark.WaterMarkParams;
import com.belvilor.http.watermark.WatermarkInfo;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.AppUpdate;
import com.belvilor.platcommon.base.BottomTabActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.alarm.detail.AlarmListFragment;
import com.belvilor.platcommon.arlive.ArLiveFragment;
import com.belvilor.platcommon.map.amap.CameraMapFragment;
import com.belvilor.platcommon.feature.home.snap.group.SnapGroupFragment;
import com.belvilor.platcommon.snap.list.PlatSnapListFragment;
import com.belvilor.platcommon.getui.GetuiHelper;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.session.SessionManager;
import com.belvilor.platcommon.dialog2.ConfirmDialog;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.softbody.SoftCameraListFragment;
import com.belvilor.platcommon.ui.module.me.MineFragment;
import com.belvilor.platcommon.ui.module.me.PasswordChangeFragment;
import com.belvilor.platcommon.ui.module.me.SnapListFragment;
import com.belvilor.platcommon.ui.module.realtime.RealtimeFragment;
import com.belvilor.platcommon.ui.module.replay.ReplayFragment;
import com.belvilor.platcommon.utils.AppExecutors;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.EventReporter;
import com.belvilor.platcommon.utils.MessageHelper;
import com.belvilor.platcommon.widget.bottomtab.TabSpec;
import com.belvilor.platcommon.widget.bottomtab.TabViewMode;
import com.belvilor.platcommon.widget.view.ExitManager;
import com.belvilor.platcommon.widget.view.SlideableViewPager;
import com.belvilor.platcommon.wisdom.R;
import com.amap.api.location.AMapLocationClient;

import lib.base.common.util.StringUtils;
import lib.base.watermark.manager.WatermarkManager;
import app.watermark.DeviceData;
import lib.http.core.listener.ApiCallback;
import lib.statusbar.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 *
 */
public class MainActivity extends BottomTabActivity {
    /**
     * Intent extra key read in onNewIntent; AlarmPushTask stores NOTIFICATION_TYPE_ALARM under it.
     */
    public static final String NOTIFICATION_TYPE_EXTRA = "notification_type";
    /**
     * Request code used to open PasswordChangeFragment; onActivityResult matches it before
     * deciding on logout.
     */
    public final int requestCode = 101;
    private ExitManager exitManager = new ExitManager();
    /**
     * Read by buildTabItems and flipped only in toggleMapMode.
     */
    private boolean mapMode = false;
    /**
     * Assigned only when tabs are built in map mode; dispatchTouchEvent gives it first claim on
     * touches.
     */
    private CameraMapFragment mapFragment;
    /**
     * Assigned only when tabs are built outside map mode and not cleared on a switch to map mode;
     * onBackPressed consults it.
     */
    private RealtimeFragment realtimeFragment;
    private AlarmPushTask alarmPushTask;
    private HeartBeatTask heartBeatTask;

    /**
     * Builds tabs in display order, so the alarm tab sits at index 2 without the AR live tab and
     * at 3 with it; resource type 243 adds AR live and 501 adds the soft-device tab. Every call
     * creates fresh fragment instances and overwrites mapFragment or realtimeFragment.
     */
    @Override
    protected List<TabSpec> buildTabItems() {
        List<TabSpec> tabs = new ArrayList<>();
        // 监控视频界面，地图模式的话只显示地图Fragment
        TabSpec monitorVideoTab = new TabSpec();
        monitorVideoTab.iconRes = R.drawable.tab_camera;
        monitorVideoTab.titleRes = mapMode ? R.string.main_bottom_tab_monitor_map : R.string.main_bottom_tab_monitor;
        monitorVideoTab.mode = TabViewMode.HEADER;
        if (mapMode) {
            mapFragment = new CameraMapFragment();
            monitorVideoTab.fragments = new LazyFragment[]{mapFragment};
        } else {
            realtimeFragment = new RealtimeFragment();
            ReplayFragment replayFragment = new ReplayFragment();
            // The monitor tab gets the single realtime page only when these two literals compare
            // equal; otherwise it gets both the realtime and replay pages.
            if (StringUtils.isEqual("wisdom", "hnyd")) {
                monitorVideoTab.fragments = new LazyFragment[]{realtimeFragment};
            } else {
                monitorVideoTab.fragments = new LazyFragment[]{realtimeFragment, replayFragment};
            }
        }
        tabs.add(monitorVideoTab);

        // 抓拍录像界面
        TabSpec snapTab = new TabSpec();
        snapTab.iconRes = R.drawable.tab_snap;
        snapTab.titleRes = R.string.main_bottom_tab_snap_video;
        snapTab.mode = TabViewMode.HEADER;
        // 抓拍界面
        PlatSnapListFragment snapshotFragment = new PlatSnapListFragment();
        // 录像界面
        SnapListFragment videoFragment = new SnapListFragment();
        // 抓拍组图界面
        SnapGroupFragment snapGroupFragment = new SnapGroupFragment();
        snapTab.fragments = new LazyFragment[]{snapshotFragment, videoFragment, snapGroupFragment};
        tabs.add(snapTab);

        // 随拍直播 AR直播
        if (AppInfo.getResourceTypes().contains(243)) {
            TabSpec arLiveTab = new TabSpec();
            arLiveTab.iconRes = R.drawable.tab_ar_live;
            arLiveTab.titleRes = R.string.main_bottom_tab_ar_live;
            arLiveTab.mode = TabViewMode.HEADER;
            ArLiveFragment liveFragment = new ArLiveFragment();
            arLiveTab.fragments = new LazyFragment[]{liveFragment};
            tabs.add(arLiveTab);
        }

        // 告警界面
        TabSpec alarm = new TabSpec();
        alarm.iconRes = R.drawable.tab_message;
        alarm.titleRes = R.string.main_bottom_tab_message;
        alarm.mode = TabViewMode.HEADER;
        alarm.fragments = new LazyFragment[]{new AlarmListFragment()};
        tabs.add(alarm);

        // 软设备
        if (AppInfo.getResourceTypes().contains(501)) {
            TabSpec soft = new TabSpec();
            soft.iconRes = R.drawable.tab_message;
            soft.titleRes = R.string.main_bottom_tab_soft;
            soft.mode = TabViewMode.HEADER;
            soft.fragments = new LazyFragment[]{new SoftCameraListFragment()};
            tabs.add(soft);
        }
        // 我的界面
        TabSpec mine = new TabSpec();
        mine.iconRes = R.drawable.tab_me;
        mine.titleRes = R.string.main_bottom_tab_mine;
        mine.mode = TabViewMode.HEADER;
        mine.fragments = new LazyFragment[]{new MineFragment()};
        tabs.add(mine);

        return tabs;
    }

    /**
     * mapMode has to flip before setupTabs, since buildTabItems reads it to choose the monitor
     * fragments. Paging is turned off only when map mode is on and tab 0 is current; for example
     * switching into map mode while on tab 1 leaves paging on.
     */
    public void toggleMapMode() {
        mapMode = !mapMode;

        SlideableViewPager pager = findViewById(R.id.pager);
        pager.setSlideable(!mapMode || getTabManager().getCurrentIndex() != 0);
        setupTabs();
    }

    /**
     * Ignores the passed layout id and always installs activity_main with its title layout, so
     * every setContentView call lands on the same layout.
     */
    @Override
    public void setContentView(final int layoutResID) {
        setContentWithTitle(R.layout.activity_main, R.layout.activity_main_title);
    }

    /**
     * On tab 0, back is swallowed whenever realtimeFragment.isRefreshable() returns true; in every
     * other case ExitManager asks for confirmation before leaving.
     */
    @Override
    public void onBackPressed() {
        // 实时视频页先处理返回键
        if (getTabManager().getCurrentIndex() == 0 && realtimeFragment != null && realtimeFragment.isRefreshable()) {
            return;
        }
        // 确认退出程序
        exitManager.confirmExit(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The AMap privacy consent and display flags are set before any location client is
        // created, which that SDK requires.
        AMapLocationClient.updatePrivacyAgree(this, true);
        AMapLocationClient.updatePrivacyShow(this, true, true);
        // 设置状态栏颜色
        StatusBarHelper.setColor(this, getResources().getColor(R.color.color_0093F2), 0);

        fetchWatermark();

        AppInfo.bindLifecycle(this);

        // 菜单权限为空时重启应用
        if (StringUtils.isEmpty(AppInfo.getUserInfo().getMenuPermissions())) {
            // onCreate carries on after restartApp, so the polling tasks and checks below still
            // start in this instance.
            restartApp();
        }
        // AlarmPushTask runs only when these literals differ, and it is stopped in onDestroy.
        if (!StringUtils.isEqual("wisdom", "hik")) {
            // 定时轮询获取最新的告警信息
            alarmPushTask = new AlarmPushTask(this);
            alarmPushTask.start(false);
        }

        // The heartbeat interval is in seconds; for example 30 becomes 30000 ms. A value of zero
        // or less skips the heartbeat, and values above 2147483 seconds overflow the int product.
        if (AppInfo.getUserInfo().getHeartbeatInterval() > 0) {
            // 心跳定时任务
            int intervalMilliTime = AppInfo.getUserInfo().getHeartbeatInterval() * 1000;
            heartBeatTask = new HeartBeatTask(this, intervalMilliTime);
            heartBeatTask.start(false);
        }

        // When CollectionUtil.isDeviceHooked returns true, a dialog offers logout; cancelling
        // leaves the session running.
        if (CollectionUtil.isDeviceHooked(this)) {
            super.showDialogRes(R.string.devices_hook, new DialogActionListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    // The logout request carries the session id and the push client id.
                    final UserLoginOutApi api = new UserLoginOutApi();
                    api.setSessionId(AppInfo.getUserInfo().getSessionId());
                    api.setCid(GetuiHelper.getInstance().getClientId());
                    BelvilorApi.getInstance().userLoginOut(MainActivity.this, api, new ApiCallback<BaseBean>() {
                        @Override
                        public void onSucceed(BaseBean result) {
                            // Success and server failure are both reported under event 1002, then
                            // the stored privacy string is cleared and the activity finishes. A
                            // null result does neither, and onFail only reports without finishing.
                            if (result != null) {
                                if (result.isSuccess()) {
                                    EventReporter.reportResult(1002, true);
                                } else {
                                    EventReporter.reportResult(1002, false);
                                }

                                AppPreferences.getInstance().putEncryptedString("check_privacy_string", "");
                                finish();
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            EventReporter.reportResult(1002, false);
                            reportException(e);
                        }
                    });
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            });
        }
        // 检查app更新
        AppUpdate appUpdate = new AppUpdate();
        appUpdate.getAppUpdateInfo(false);

        // 修改密码的拦截下发法
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    System.out.println("exception =" + e.toString());
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkPasswordRule();
                    }
                });
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // 菜单权限为空时重启应用
        if (StringUtils.isEmpty(AppInfo.getUserInfo().getMenuPermissions())) {
            restartApp();
        }
    }

    /**
     * Copies the server watermark fields, plus the current user's name and id and the organization
     * name, into DeviceData and hands it to WatermarkManager.update.
     */
    private void saveWatermarkInfo(WatermarkInfo watermarkInfo, String organizationName) {
        DeviceData deviceData = new DeviceData();
        deviceData.setWatermarkId(watermarkInfo.getWatermarkId());
        deviceData.setPlatType(watermarkInfo.getPlatType());
        deviceData.setSystemType(watermarkInfo.getSystemType());
        deviceData.setWatermarkType(watermarkInfo.getWatermarkType());
        deviceData.setClarityLevel(watermarkInfo.getClarityLevel());
        deviceData.setAngle(watermarkInfo.getAngle());
        deviceData.setColour(watermarkInfo.getColour());
        deviceData.setContent(watermarkInfo.getContent());
        deviceData.setSize(watermarkInfo.getSize());
        deviceData.setTimesOpened(watermarkInfo.getTimesOpened());
        deviceData.setOrganizationName(organizationName);
        deviceData.setUserName(AppInfo.getUserInfo().getUserName());
        deviceData.setUserId(AppInfo.getUserInfo().getUserId());
        WatermarkManager.update(deviceData);
    }

    /**
     * Requests the watermark with system type 1 and plat type 3. On success with a watermark
     * present, the organization name and watermark go into AppInfo first, then to
     * WatermarkManager, and only then is addWatermark called. A failed request or a missing
     * watermark changes nothing.
     */
    private void fetchWatermark() {
        WaterMarkDetailApi waterMarkDetailApi = new WaterMarkDetailApi();
        WaterMarkParams params = new WaterMarkParams();
        params.setSystemType(1);
        params.setPlatType(3);
        waterMarkDetailApi.setSearchParam(params);
        BelvilorApi.getInstance().getWaterMarkDetail(this, waterMarkDetailApi, new ApiCallback<WaterMarkDetailResponse>() {
            @Override
            public void onSucceed(WaterMarkDetailResponse response) {
                if (response.isSuccess()) {
                    WatermarkInfo watermarkInfo = response.getWatermarkInfo();
                    if (watermarkInfo != null) {
                        String organizationName = response.getOrganizationName();
                        AppInfo.getUserInfo().setOrganizationName(organizationName);
                        AppInfo.setWatermarkInfo(watermarkInfo);
                        saveWatermarkInfo(watermarkInfo, organizationName);
                        addWatermark();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    /**
     * Starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP; if the package has no
     * launch intent, nothing happens.
     */
    private void restartApp() {
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /***
     * 获取修改密码规则信息
     * */
    public void checkPasswordRule() {
        // Every path that opens neither the password change screen nor the expiry dialog ends in
        // startLoginFlow. That includes a null result, a server error (shown through
        // MessageHelper), a disabled rule and a request failure.
        PasswordRuleApi passwordRuleApi = new PasswordRuleApi();

        BelvilorApi.getInstance().getPasswordRule(MainActivity.this, passwordRuleApi, new ApiCallback<PasswordRuleBean>() {
            @Override
            public void onSucceed(PasswordRuleBean result) {
                if (result != null) {
                    String resultCode = result.getResultCode();
                    String resultDesc = result.getResultDesc();

                    if (result.isSuccess()) {
                        // 0没启用修改密码规则，1启用修改密码规则
                        int isEnable = result.getIsEnable();
                        // A null first-login flag counts as off.
                        boolean isModifyOnFirstLogin = result.getModifyOnFirstLogin() != null && result.getModifyOnFirstLogin() == 1;

                        boolean enable = (isEnable == 1);

                        // 开启修改密码规则
                        if (enable) {
                            // && binds tighter than ||, so this reads (change type 0 and
                            // first-login change required) or change type 3. Change type 3 opens
                            // the screen even when the first-login flag is off.
                            if (AppInfo.getUserInfo().getPasswordChangeType() == 0 && isModifyOnFirstLogin || AppInfo.getUserInfo().getPasswordChangeType() == 3) {
                                // 跳转到修改密码界面
                                Intent intent = new Intent();
                                intent.putExtra("PASSWORD_CHANGE_TYPE", "main");
                                intent.putExtra("PASSWORD_CHANGE_NUMBER", AppInfo.getUserInfo().getPasswordChangeType());
                                // The result returns to onActivityResult with requestCode 101.
                                PlaceHolderActivity.startFragmentForResultFromStack(PasswordChangeFragment.class, intent, requestCode);
                            } else if (AppInfo.getLoginInfo().getRemindModifyPwd() == 2) {
                                // 跳转到修改密码界面
                                Intent intent = new Intent();
                                // Reached when remindModifyPwd is 2 and neither change-type rule
                                // above matched; here the remind value, not the change type, is
                                // sent as the number.
                                intent.putExtra("PASSWORD_CHANGE_TYPE", "main");
                                intent.putExtra("PASSWORD_CHANGE_NUMBER", AppInfo.getLoginInfo().getRemindModifyPwd());
                                PlaceHolderActivity.startFragmentForResultFromStack(PasswordChangeFragment.class, intent, requestCode);
                            } else if (AppInfo.getLoginInfo().getRemindModifyPwd() == 1 && AppInfo.getUserInfo().getPasswordChangeType() == 1 || AppInfo.getUserInfo().getPasswordChangeType() == 2) {
                                // 距离过期前，弹框提醒
                                showPasswordExpiringDialog();
                            } else {
                                // The branch above reads (remind 1 and change type 1) or change
                                // type 2, so change type 2 shows the expiry dialog whatever the
                                // remind value. For example change type 1 with remind 0 falls
                                // through to here.
                                startLoginFlow();
                            }
                        } else {
                            startLoginFlow();
                        }
                    } else {
                        MessageHelper.showMessage(resultCode, resultDesc);
                        startLoginFlow();
                    }
                } else {
                    startLoginFlow();
                }
            }

            @Override
            public void onFail(Exception e) {
                reportException(e);
                startLoginFlow();
            }
        });
    }

    /**
     * Every end of the password check funnels here, which asks SessionManager to fetch the top
     * bulletins.
     */
    private void startLoginFlow() {
        SessionManager.getInstance().fetchTopBulletins(MainActivity.this, MainActivity.this);
    }

    /**
     * When the password screen returns, the user is logged out only if the change type is still 3;
     * other change types stay signed in, and the result code from the screen is not examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && AppInfo.getUserInfo().getPasswordChangeType() == 3) {
            SessionManager.getInstance().logout(MainActivity.this);
        }
    }

    /**
     * 弹框显示密码即将过期
     */
    private void showPasswordExpiringDialog() {

        // Days left before the password expires, inserted into the login_pwd_coming_soon text.
        int remindModifyPwdNun = AppInfo.getLoginInfo().getPwdLeftDays();

        // Confirm and cancel both continue with startLoginFlow, so the dialog only informs.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new DialogActionListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                startLoginFlow();
            }

            @Override
            public void onCancel(Dialog dialog) {
                // 关闭后，继续原有流程
                startLoginFlow();
            }
        });
        // Back can dismiss the dialog, but taps outside it cannot.
        confirmDialog.setCancelable(true);

        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        // With the cancel button hidden, confirm is the only button shown.
        confirmDialog.hideCancelButton();
        confirmDialog.setTitleText(R.string.common_text_message);
        confirmDialog.setConfirmText(R.string.common_guide_known);
        confirmDialog.setMessage(getString(R.string.login_pwd_coming_soon, remindModifyPwdNun));
    }

    /**
     * When the map fragment is visible and onTouchOutside returns true, the event is consumed and
     * the view tree never sees it; otherwise dispatch proceeds normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 地图模式下优先交给地图处理触摸事件
        if (mapFragment != null && mapFragment.isVisible() && mapFragment.onTouchOutside(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Each task field stays null when its start condition in onCreate was not met, hence the
        // null checks.
        super.onDestroy();
        // The polling tasks end with the main screen (logout), or they would keep polling.
        if (alarmPushTask != null) {
            alarmPushTask.stop();
        }
        if (heartBeatTask != null) {
            heartBeatTask.stop();
        }

        SessionManager.getInstance().release();
    }

    /**
     * Only alarm notifications (type 5) act here; a missing extra defaults to 0 and does nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 判断是否从推送通知启动
        int notifyType = intent.getIntExtra(NOTIFICATION_TYPE_EXTRA, 0);
        switch (notifyType) {
            case AlarmPushTask.NOTIFICATION_TYPE_ALARM:
                showAlarmTab();
                break;
            default:
                break;
        }
    }

    /**
     * Selects the tab and page of the alarm list (function id 10).
     */
    private void showAlarmTab() {
        selectFunction(10);
    }
}
