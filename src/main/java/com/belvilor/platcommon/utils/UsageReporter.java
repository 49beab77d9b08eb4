/*
 * Builds a single usage record with the current time, user ID, session ID and usage code, wraps it
 * in a list and sends it through PlatApiCaller. Both public methods fill the same fields; the
 * camera variant adds a camera ID and a duration. The HTTP listeners do nothing on success or
 * failure, so callers get no result back.
 */
package com.belvilor.platcommon.utils;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.api.report.UsageReportInfo;
import com.belvilor.platcommon.user.model.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 上报埋点工具类，对所有应用上报埋点模型
 */
public class UsageReporter {
    /**
     * Usage codes that callers can pass as usageCode; the methods here accept any int.
     */
    public static final int USAGE_CODE_1001 = 1001;

    public static final int USAGE_CODE_2001 = 2001;

    public static final int USAGE_CODE_3002 = 3002;

    public static final int USAGE_CODE_3004 = 3004;

    public static final int USAGE_CODE_4001 = 4001;

    // 上报埋点信息（时间，结果，用户ID，埋点类型，会话ID）
    public static void reportUsage2(androidx.lifecycle.LifecycleOwner lifecycleOwner, int usageCode,
            int usageResult) {
        // The user ID is read from these settings below, so a user must be stored before calling.
        UserInfo userInfo = AppInfo.getSettingsStore();

        // The API takes a list, though each call sends only one record.
        List<UsageReportInfo> usageList = new ArrayList<>();
        UsageReportInfo info = new UsageReportInfo();
        Date now = new Date();
        String time = DateUtil.formatDate(now, "yyyy-MM-dd HH:mm:ss");
        info.setActionTime(time);
        info.setActionResult(usageResult);
        info.setUserId(userInfo.getUserId());
        info.setUsageCode(usageCode);
        info.setSessionId(AppInfo.getSessionId());

        usageList.add(info);
        // The lifecycle owner is passed straight to reportUsage together with the one-record list.
        PlatApiCaller.getInstance().reportUsage(lifecycleOwner, usageList, new com.hjq.http.listener.OnHttpListener<BaseBean>() {
            // Success and failure are both no-ops, so a failed report is neither retried nor
            // logged here.
            @Override
            public void onSucceed(BaseBean baseResp) {
            }

            @Override
            public void onFail(Exception exception) {
            }

            @Override
            public void onStart(okhttp3.Call call) {
                // Calling the interface default keeps the library's standard start handling; onEnd
                // below does the same.
                com.hjq.http.listener.OnHttpListener.super.onStart(call);
            }

            @Override
            public void onEnd(okhttp3.Call call) {
                com.hjq.http.listener.OnHttpListener.super.onEnd(call);
            }
        });
    }

    // 上报埋点信息，带cameraID和时长
    public static void reportUsageWithCamera(androidx.lifecycle.LifecycleOwner lifecycleOwner, int usageCode,
            int usageResult, String cameraId, int duration) {
        // Same as reportUsage2, except that cameraId and duration are also set on the record.
        UserInfo userInfo = AppInfo.getSettingsStore();

        List<UsageReportInfo> usageList = new ArrayList<>();
        UsageReportInfo info = new UsageReportInfo();
        Date now = new Date();
        String time = DateUtil.formatDate(now, "yyyy-MM-dd HH:mm:ss");
        info.setActionTime(time);
        info.setActionResult(usageResult);
        info.setUserId(userInfo.getUserId());
        info.setUsageCode(usageCode);
        info.setCameraId(cameraId);
        info.setDuration(duration);
        info.setSessionId(AppInfo.getSessionId());

        usageList.add(info);
        PlatApiCaller.getInstance().reportUsage(lifecycleOwner, usageList, new com.hjq.http.listener.OnHttpListener<BaseBean>() {
            @Override
            public void onSucceed(BaseBean baseResp) {
            }

            @Override
            public void onFail(Exception exception) {
            }

            @Override
            public void onStart(okhttp3.Call call) {
                com.hjq.http.listener.OnHttpListener.super.onStart(call);
            }

            @Override
            public void onEnd(okhttp3.Call call) {
                com.hjq.http.listener.OnHttpListener.super.onEnd(call);
            }
        });
    }

}
