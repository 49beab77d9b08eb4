/*
 * Polls the server every minute for pushed alarms and, when some arrive, badges the alarm tab and
 * may post a system notification. onExecute sends the request with the current session id. The
 * success callback requires result code "0" and a non-empty alarm list, then calls
 * markAlarmTabUnread. If the ALARM_MSG_PUSH preference is on (default true), it also calls
 * showNotificationIfOffline, which posts only when GetuiHelper reports no wisdom tenant. The
 * notification reopens MainActivity with a type extra that MainActivity.onNewIntent uses to select
 * the alarm tab.
 */
package com.belvilor.platcommon.ui.main;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.alarm.alarmList.AlarmListResponse;
import com.belvilor.http.protocol.alarm.alarmPush.AlarmPushListApi;
import com.belvilor.platcommon.AppEnvironment;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.getui.GetuiHelper;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.widget.bottomtab.BottomTabItem;
import com.belvilor.platcommon.widget.bottomtab.BottomTabManager;
import com.belvilor.platcommon.widget.bottomtab.TabLocation;
import com.belvilor.platcommon.wisdom.R;

import lib.base.core.log.LogUtil;
import lib.base.core.task.PollingTask;
import lib.http.core.listener.ApiCallback;

/**
 * 获取告警推送任务
 */
public class AlarmPushTask extends PollingTask {
    private final static String TAG = AlarmPushTask.class.getSimpleName();

    private static final int DEFAULT_INTERVAL_MS = 60 * 1000; // 默认1分钟

    // 告警消息通知类型
    static final int NOTIFICATION_TYPE_ALARM = 5;

    /**
     * Serves as the Context for system services, strings and resources and is passed to the API
     * call; the task holds it until MainActivity stops the task in onDestroy.
     */
    private MainActivity activity;
    private BottomTabManager bottomTabBar;
    private NotificationManager notificationManager;

    /**
     * The base task gets the application context from AppEnvironment, while the activity supplies
     * the tab manager and NotificationManager; the tab manager is read once here, so the activity
     * must already have it when it builds the task.
     */
    public AlarmPushTask(MainActivity activity) {
        super(AppEnvironment.getInstance().getContext());
        this.activity = activity;
        this.bottomTabBar = activity.getTabManager();
        this.notificationManager = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Period in milliseconds: 60000 ms is one minute, fixed here and separate from the server
     * heartbeat interval used by HeartBeatTask.
     */
    @Override
    protected long getInterval() {
        // 1分钟
        return 60000L;
    }

    @Override
    protected void onExecute() {
        // A new request is built on every tick, so the session id is read fresh each time.
        AlarmPushListApi api = new AlarmPushListApi();
        api.setSessionId(AppInfo.getUserInfo().getSessionId());
        BelvilorApi.getInstance().getAlarmPushList(activity, api, new ApiCallback<AlarmListResponse>() {
            @Override
            public void onSucceed(AlarmListResponse result) {
                // A null result, a result code other than "0" or an empty alarm list leaves the
                // tab badge and notifications untouched.
                if (result != null) {
                    String resultCode = result.getResultCode();
                    // 成功
                    if (!TextUtils.isEmpty(resultCode) && "0".equals(resultCode)) {
                        if (CollectionUtil.size(result.getAlarmList()) > 0) {
                            // 标记Tab
                            markAlarmTabUnread();
                            // 发送通知栏
                            if (AppPreferences.getInstance().getBoolean("ALARM_MSG_PUSH", true)) {
                                showNotificationIfOffline();
                            }
                        }
                    }
                }
            }

            // Request failures are dropped; nothing is retried from this callback.
            @Override
            public void onFail(Exception ex) {

            }
        });
    }

    /**
     * Looks the alarm tab up by function id 10 rather than a fixed index, because the optional AR
     * live tab built before it in MainActivity.buildTabItems shifts its position. The badge is set
     * only while another tab is showing, so alarms that arrive while the user is on the alarm tab
     * leave no badge.
     */
    private void markAlarmTabUnread() {
        TabLocation tabLocation = bottomTabBar.findTabLocation(10);
        if (bottomTabBar.getCurrentIndex() != tabLocation.getPosition()) {
            BottomTabItem tabItem = bottomTabBar.getTabAt(tabLocation.getPosition());
            if (tabItem != null) {
                tabItem.updateTabBadges(10, true);
            }
        }
    }

    /**
     * Posts the alarm notification only when GetuiHelper.hasWisdomTenant returns false; otherwise
     * this poll adds nothing to the notification shade.
     */
    private void showNotificationIfOffline() {
        if (!GetuiHelper.getInstance().hasWisdomTenant()) {
            showAlarmNotification();
        }
    }

    /**
     * Gathers memory figures from ActivityManager and Debug.MemoryInfo and logs them as one block.
     * Debug.MemoryInfo reports kilobytes, so each value is divided by 1024 to print megabytes; for
     * example a nativePss of 51200 kB logs as 50M, and integer division drops any remainder.
     */
    private void logMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        activityManager.getMemoryInfo(outInfo);
        int memory;

        // 1.取得memory
        memory = activityManager.getMemoryClass();
        // 2.取得largeMemory
        int maxMemory = activityManager.getLargeMemoryClass();

        // Native内存
        int memoryNativeSharedDirty = memInfo.nativeSharedDirty / 1024;
        int memoryNativePss = memInfo.nativePss / 1024;
        int memoryNativePrivateDirty = memInfo.nativePrivateDirty / 1024;
        // Dalvik内存
        int memoryDalvikSharedDirty = memInfo.dalvikSharedDirty / 1024;
        int memoryDalvikPss = memInfo.dalvikPss / 1024;
        int memoryDalvikPrivateDirty = memInfo.dalvikPrivateDirty / 1024;
        // Others内存
        int memoryOtherSharedDirty = memInfo.otherSharedDirty / 1024;
        int memoryOtherPss = memInfo.otherPss / 1024;
        int memoryOtherPrivateDirty = memInfo.otherPrivateDirty / 1024;

        // 总memory
        int allMemory = memInfo.getTotalPss() / 1024;

        LogUtil.log(new String[]{TAG, "getRunningAppProcessInfo: 开始 -------------"});
        LogUtil.log(new String[]{TAG, "\n memory is -->" + memory + "M" +
                "\n maxMemory is -->" + maxMemory + "M" +

                "\n memoryNativePss is -->" + memoryNativePss + "M" +
                "\n memoryPrivateDirty is -->" + memoryNativePrivateDirty + "M" +
                "\n memorySharedDirty is -->" + memoryNativeSharedDirty + "M" +

                "\n memoryDalvikPss is -->" + memoryDalvikPss + "M" +
                "\n memoryDalvikPrivateDirty is -->" + memoryDalvikPrivateDirty + "M" +
                "\n memoryDalvikSharedDirty is -->" + memoryDalvikSharedDirty + "M" +

                "\n memoryOtherPss is -->" + memoryOtherPss + "M" +
                "\n memoryOtherPrivateDirty is -->" + memoryOtherPrivateDirty + "M" +
                "\n memoryOtherSharedDirty is -->" + memoryOtherSharedDirty + "M" +

                "\n allMemory is -->" + allMemory + "M" + "\n"});
        LogUtil.log(new String[]{TAG, "getRunningAppProcessInfo: 结束 -------------"});
    }

    /**
     * 此通知主要用于在离线状态下接收告警通知
     */
    private void showAlarmNotification() {
        NotificationCompat.Builder builder;
        // 8.0及以上通知必须使用NotificationChannel指定渠道
        // 8.0以下的设备，使用兼容包
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder and the channel must use the same id "1001". Creating a channel whose id
            // already exists does not change its importance, so later posts keep the importance it
            // had when first created or as the user set it.
            builder = new NotificationCompat.Builder(activity, "1001");
            NotificationChannel notificationChannel = new NotificationChannel("1001", "alarm_notify",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            // Before API 26 there is no channel; the importance comes from setPriority below.
            builder = new NotificationCompat.Builder(activity);
        }

        // The type extra 5 is what makes MainActivity.onNewIntent switch to the alarm tab when the
        // tapped notification reaches an existing MainActivity.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(MainActivity.NOTIFICATION_TYPE_EXTRA, NOTIFICATION_TYPE_ALARM);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each post.
        PendingIntent pi = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(activity.getString(R.string.app_name))
                .setContentText(activity.getString(R.string.common_new_alarm))
                // 可根据实际情况显示icon
                .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_login))
                .setSmallIcon(R.drawable.logo)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);

        // Fixed id 1: each new alarm batch replaces the previous notification instead of stacking,
        // and setAutoCancel removes it once tapped.
        notificationManager.notify(1, builder.build());
    }
}
