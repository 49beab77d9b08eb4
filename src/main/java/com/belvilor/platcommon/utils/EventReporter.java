/*
 * Static helpers that turn login, logout, app and success or failure events into calls to
 * reportEventDetail, each fixing a usage code, a type and a code type. Calls flow from the
 * specific helpers through reportEventText, reportEventCode or reportEvent into reportEventDetail.
 * reportEventDetail looks up the current user from AppInfo, and when none is set it logs a message
 * and returns.
 */
package com.belvilor.platcommon.utils;

import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.user.model.UserInfo;
import lib.base.common.util.StringUtils;
import com.belvilor.platcommon.utils.Logger2;

/**
 * 事件上报
 */
public class EventReporter {

    /**
     * Maps the flag to codeType: 0 for success and 1 for failure, with type 0 and no result text.
     */
    public static void reportResult(int usageCode, boolean isSuccess) {
        if (isSuccess) {
            reportEvent(usageCode, 0, null, 0);
        } else {
            reportEvent(usageCode, 0, null, 1);
        }
    }

    public static void reportLoginEvent(String description) {
        // Null or empty descriptions are dropped, so nothing is passed on.
        if (StringUtils.isEmpty(description)) {
            return;
        }

        reportEventText(3001, description);
    }

    public static void reportLoginEventSilent(String description) {
        if (StringUtils.isEmpty(description)) {
            return;
        }

        // Same code as reportLoginEvent, but it goes through reportEventCode, so type is 2 instead
        // of 1.
        reportEventCode(3001, description);
    }

    public static void reportLogoutEvent(String description) {
        if (StringUtils.isEmpty(description)) {
            return;
        }

        reportEventText(3003, description);
    }

    public static void reportLogoutEventSilent(String description) {
        if (StringUtils.isEmpty(description)) {
            return;
        }

        reportEventCode(3003, description);
    }

    public static void reportAppEvent(String description) {
        if (StringUtils.isEmpty(description)) {
            return;
        }

        reportEventText(2001, description);
    }

    /**
     * 上报事件只有code
     */
    public static void reportEventCode(int usageCode, String result) {
        reportEvent(usageCode, 2, result, 0);
    }

    public static void reportEventWithDuration(String result, int duration) {
        if (StringUtils.isEmpty(result)) {
            return;
        }

        // Unlike the other helpers, this passes a real duration; every other path reaches
        // reportEventDetail with -1.
        reportEventDetail(2001, 2, result, 0, duration);
    }

    /**
     * 上报事件包含Code和text
     */
    public static void reportEventText(int usageCode, String description) {
        reportEvent(usageCode, 1, description, 0);
    }

    /**
     * 上报事件，不带时长
     */
    public static void reportEvent(int usageCode, int type, String result, int codeType) {
        reportEventDetail(usageCode, type, result, codeType, -1);
    }

    /**
     * 上报事件，用户未登录时只记录日志
     */
    public static void reportEventDetail(final int usageCode, final int type, final String result,
            final int codeType, final int duration) {

        UserInfo userInfo = AppInfo.getSettingsStore();
        // A missing user ends the call after logging, whatever the other arguments are.
        if (null == userInfo) {
            Logger2.log("report usage fail: user not login.");

            return;
        }
    }

}
