/*
 * Maps camera data to display values: a PTZ type and online flag to an icon resource, a pair of
 * pan angles to a localized compass text, and a coordinate response to a validity flag. The three
 * static methods share no state. getAzimuthText reads its strings through the application context,
 * so that context must exist before it is called.
 */
package com.belvilor.platcommon.ui.module.device;

import android.content.Context;

import com.belvilor.http.protocol.camera.CameraDirectionInfoResponse;
import com.belvilor.http.protocol.ptz.DeviceAzimuthResponse;
import com.belvilor.platcommon.MyApplication;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;

import java.util.Locale;

/**
 * 设备辅助类
 */
public final class DeviceHelper {

    /**
     * 球型
     */
    public static final int TYPE_DEFAULT = 1;

    /**
     * 云台
     */
    public static final int TYPE_YUN = 2;

    /**
     * 枪机
     */
    public static final int TYPE_GUN = 3;

    /**
     * Picks an icon by ptzType. Any value other than TYPE_YUN or TYPE_GUN, including TYPE_DEFAULT,
     * falls to the default branch. ptzType must not be null, since switching on a null Integer
     * throws NullPointerException.
     */
    public static int getCameraIcon(Integer ptzType, boolean isOnline) {
        int img;
        switch (ptzType) {
            case TYPE_YUN:
                img = isOnline ? R.mipmap.icon_camera_yun_online : R.mipmap.icon_camera_yun_offline;
                break;
            case TYPE_GUN:
                img = isOnline ? R.mipmap.icon_camera_online : R.mipmap.icon_camera_offline;
                break;
            default:
                img = isOnline ? R.mipmap.icon_camera_gun_online : R.mipmap.icon_camera_gun_offline;
                break;
        }

        return img;
    }

    /**
     * Adds the initial angle to the current angle and turns the sum into compass text. The four
     * exact multiples of 90 give a bare direction. Each open quadrant gives a quadrant label, the
     * offset from its starting axis and the full angle, both to two decimals. For example, 30 + 45
     * = 75 yields the east-south label with 75.00 twice, and 30 + 70 = 100 yields the west-south
     * label with 10.00 and 100.00. Java's % keeps the sign, so a negative sum stays negative,
     * matches no branch and returns the no-azimuth text.
     */
    public static String getAzimuthText(DeviceAzimuthResponse azimuth) {
        Context context = MyApplication.getAppContext();
        String defaultText = context.getString(R.string.module_no_azimuth_info);

        // 参数异常，返回默认文本
        if (Double.isNaN(azimuth.getdXInit()) || Double.isNaN(azimuth.getdX())) {
            // A NaN in either angle would make the sum NaN, which fails every comparison below, so
            // it returns the no-azimuth text here.
            return defaultText;
        }

        // 初始角和摄像机角度叠加，对360取余
        double direction = (azimuth.getdXInit() + azimuth.getdX()) % 360;

        // 正东
        if (direction == 0) {
            // This is exact equality on doubles: only a sum of exactly 0, such as 350 + 10, lands
            // here, while 0.001 goes to the east-south branch.
            defaultText = context.getString(R.string.module_due_east);
        }
        // 正南
        else if (direction == 90) {
            defaultText = context.getString(R.string.module_due_south);
        }
        // 正西
        else if (direction == 180) {
            defaultText = context.getString(R.string.module_due_west);
        }
        // 正北
        else if (direction == 270) {
            defaultText = context.getString(R.string.module_due_north);
        }
        // 东南
        else if (0 < direction && direction < 90) {
            defaultText = StringUtils.concat(context.getString(R.string.module_due_east_south),
                    String.format(Locale.getDefault(), "%.2f", direction), context.getString(R.string.module_limit_east),
                    String.format(Locale.getDefault(), "%.2f", direction), context.getString(R.string.module_limit));
        }
        // 西南
        else if (90 < direction && direction < 180) {
            defaultText = StringUtils.concat(context.getString(R.string.module_due_west_south),
                    String.format(Locale.getDefault(), "%.2f", direction - 90), context.getString(R.string.module_limit_east),
                    String.format(Locale.getDefault(), "%.2f", direction), context.getString(R.string.module_limit));
        }
        // 西北
        else if (180 < direction && direction < 270) {
            defaultText = StringUtils.concat(context.getString(R.string.module_due_west_north),
                    String.format(Locale.getDefault(), "%.2f", direction - 180),
                    context.getString(R.string.module_limit_east), String.format(Locale.getDefault(), "%.2f", direction),
                    context.getString(R.string.module_limit));
        }
        // 东北
        else if (270 < direction && direction < 360) {
            defaultText = StringUtils.concat(context.getString(R.string.module_due_east_north),
                    String.format(Locale.getDefault(), "%.2f", direction - 270), context.getString(R.string.module_limit_east),
                    String.format(Locale.getDefault(), "%.2f", direction), context.getString(R.string.module_limit));
        }

        return defaultText;
    }

    /**
     * 是否有效坐标信息
     */
    public static boolean isValidCoordinate(CameraDirectionInfoResponse response) {
        // Each null check comes before the unboxing comparisons so that && short-circuits before a
        // null Double is unboxed. A longitude or latitude of exactly 0 counts as missing.
        return null != response && //
                null != response.getLongitude() && 0 != response.getLongitude() && !Double.isNaN(response.getLongitude()) && //
                null != response.getLatitude() && 0 != response.getLatitude() && !Double.isNaN(response.getLatitude());
    }
}
