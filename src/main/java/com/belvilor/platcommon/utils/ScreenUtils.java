/*
 * Provides screen, keyboard and navigation-bar helpers for Android. Display metrics and window
 * size are read from the activity on top of ActivityStack and kept in static fields once read;
 * dpToPx, spToPx and calcItemSize build on these cached values. Navigation-bar checks combine
 * brand-specific Settings keys chosen from Build.BRAND with the framework navigation_bar_height
 * resource and the navigationBarBackground view. The class also toggles the translucent status
 * flag and sets up a pull-to-refresh MaterialHeader.
 */
package com.belvilor.platcommon.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.wisdom.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * 屏幕工具类
 */

public class ScreenUtils {

    private static final int    SHORT_DELAY_MS = 300;
    private static final int    LONG_DELAY_MS = 5000;
    private static DisplayMetrics  displayMetrics;
    private static long lastTime = 0;
    /**
     * A value of 0 means not read yet. While no activity is current, initScreenSize leaves both at
     * 0, so each getter call retries until one is.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static SoundPool soundPool = null;

    /**
     * @return 获取gesture的key
     */
    public static String getNavigationGestureKey() {
        // Brand matching ignores case. An empty or unlisted brand falls back to the same key as
        // HUAWEI, and VIVO and OPPO share one key.
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return "navigationbar_is_min";
        } else {
            if (brand.equalsIgnoreCase("HUAWEI")) {
                return "navigationbar_is_min";
            } else if (brand.equalsIgnoreCase("XIAOMI")) {
                return "force_fsg_nav_bar";
            } else if (brand.equalsIgnoreCase("VIVO")) {
                return "navigation_gesture_on";
            } else if (brand.equalsIgnoreCase("OPPO")) {
                return "navigation_gesture_on";
            }else {
                return "navigationbar_is_min";
            }
        }
    }

    /**
     * @return 各品牌隐藏导航栏设置项的key
     */
    public static String getNavigationBarHideKey() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return "navigationbar_is_min";
        } else {
            // HONOR matches only in that exact case; the other brands match in any case. OPPO gets
            // a different key here than from getNavigationGestureKey.
            if (brand.equalsIgnoreCase("HUAWEI") || "HONOR".equals(brand)) {
                return "navigationbar_is_min";
            } else if (brand.equalsIgnoreCase("XIAOMI")) {
                return "force_fsg_nav_bar";
            } else if (brand.equalsIgnoreCase("VIVO")) {
                return "navigation_gesture_on";
            } else if (brand.equalsIgnoreCase("OPPO")) {
                return "hide_navigationbar_enable";
            } else if (brand.equalsIgnoreCase("samsung")) {
                return "navigationbar_hide_bar_enabled";
            } else if (brand.equalsIgnoreCase("Nokia")) {
                // Nokia's key changes at API 28.
                if (Build.VERSION.SDK_INT < 28) {
                    return "navigation_bar_can_hiden";
                } else {
                    return "swipe_up_to_switch_apps_enabled";
                }
            } else {
                return "navigationbar_is_min";
            }
        }
    }

    /**
     * sp单位转换为px单位
     */
    public static float spToPx(float spValue){
        // scaledDensity includes the user's font scale. At density 2.0 with font scale 1.15 it is
        // 2.3, so 14sp gives 32.2px, unrounded.
        return getDisplayMetrics().scaledDensity * spValue;
    }

    /**
     * 获取屏幕参数
     */
    public static DisplayMetrics getDisplayMetrics() {
        // Cached on the first call made while an activity is current; without one the system
        // metrics are returned uncached. Once cached they are never re-read, even after rotation.
        if (displayMetrics == null){
            final Activity activity = ActivityStack.getInstance().currentActivity();

            if (null != activity){
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                displayMetrics = metrics;
            } else {
                return Resources.getSystem().getDisplayMetrics();
            }
        }
        return displayMetrics;
    }

    /**
     * 隐藏软键盘
     * @param ctx 上下文对象
     * @param view 当前获得焦点的view
     */
    public static void hideSoftInput(Context ctx, View view) {

        if (ctx == null || view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED in place.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        view.clearFocus();

    }
    /**
     * 通过密度转化DPI对应的像素值
     */
    public static int dpToPx(float dipValue){
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: 10dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int)(dipValue * getDisplayMetrics().density + 0.5f);
    }

    /**
     * 获取虚拟按键栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the resource is absent, so the result stays 0. When the
        // resource is present, the framework height is returned whether or not a bar is shown.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 计算条目大小
     * @param spanCount
     *            列数
     * @param itemCount
     *            总数
     * @return item宽度
     */
    public static int calcItemSize(int spanCount, int itemCount) {
        int size;
        // Divides the width by the smaller of the two counts plus 2. With width 1080 and span 4,
        // 10 items give 1080/6 = 180, while 3 items give 1080/5 = 216. The result is 0 while the
        // width is still unknown.
        if (spanCount < itemCount) {
            size = getScreenWidth() / (spanCount + 2);
        } else {
            size = getScreenWidth() / (itemCount + 2);
        }
        return size;
    }

    /**
     * 获取窗口宽度
     */
    public static int getScreenWidth() {
        if (screenWidth == 0)
            initScreenSize();
        return screenWidth;
    }

    /**
     * 获取窗口高度
     */
    public static int getScreenHeight() {
        if (screenHeight == 0)
            initScreenSize();
        return screenHeight;
    }

    /**
     * 获取实际窗口高度
     */
    public static int getRealScreenHeight() {
        Activity activity = ActivityStack.getInstance().currentActivity();
        // When the brand's hide setting reads as off, the window height is used. With no current
        // activity, the exception inside isNavigationBarEnabled is caught there and false comes
        // back, so this also falls back to the window height.
        if(!isNavigationBarEnabled(activity)){
            return getScreenHeight();
        }

        try{
            // getRealSize covers the whole display including system bar areas, unlike getSize in
            // initScreenSize.
            Point point = new Point();
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay()
                    .getRealSize(point);

            return point.y;
        }catch (Exception e){
            e.printStackTrace();
        }
        return getScreenHeight();
    }

    private static void initScreenSize() {
        Activity activity = ActivityStack.getInstance().currentActivity();
        if(null != activity){
            Point point = new Point();
            // getSize gives the app-usable area in the current orientation, leaving out areas such
            // as the navigation bar.
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        }
    }

    /**
     * 是否是竖屏
     */
    public static boolean isPortrait(Context context){
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 显示软键盘
     * @param ctx 上下文对象
     * @param view 能接受软键盘输入的控件
     */
    public static void showSoftInput(Context ctx, View view) {

        if (ctx == null || view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 设置透明状态栏
     * @param window
     * @param enable 是否开启透明状态栏
     */
    @TargetApi(19)
    public static void setTranslucentStatus(Window window, boolean enable){

        if(window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        WindowManager.LayoutParams winParams = window.getAttributes();
        if(enable){
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }else{
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // The translucent navigation flag is cleared whichever way enable goes.
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        window.setAttributes(winParams);
    }

    /**
     * Builds a MaterialHeader colored from R.array.refresh_header_colors and installs it as both
     * the header view and a UI handler of ptrFrameLayout, so it follows pull progress. Its dp
     * padding depends on getDisplayMetrics.
     */
    public static void initRefreshHeader(Context context, PtrFrameLayout ptrFrameLayout) {

        // header
        final MaterialHeader header = new MaterialHeader(context);
        header.setColorSchemeColors(context.getResources().getIntArray(R.array.refresh_header_colors));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, ScreenUtils.dpToPx(15), 0, ScreenUtils.dpToPx(10));
        header.setPtrFrameLayout(ptrFrameLayout);

        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setDurationToCloseHeader(500);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

    }

    /**
     * 获取底部虚拟按键高度(若不存在，则返回0)
     * @param activity 当前Activity
     */
    public static int getNavigationBarHeightOfActivity(Activity activity) {
            // Needs both a visible navigationBarBackground view and then the framework dimension,
            // which can still be 0.
            if (hasNavigationBar(activity)) {
                return getNavigationBarHeight(activity);
            }
        return 0;
    }

    /**
     * 虚拟按键栏是否存在且可见
     */
    public static boolean hasNavigationBar(Activity activity){
        View navigationBarBackgroundView = activity.findViewById(android.R.id.navigationBarBackground);
        if (navigationBarBackgroundView==null){
            return false;
        }
        int visibility = navigationBarBackgroundView.getVisibility();
        if (visibility== View.GONE || visibility == View.INVISIBLE){
            return false;
        }
        return true;
    }

    /**
     * 系统设置中是否开启了隐藏导航栏
     */
    public static boolean isNavigationBarEnabled(Context context) {
        boolean enable = false;
        try {
            String brand = Build.BRAND;
            // OPPO and VIVO read the Secure table, Nokia reads fixed Secure and System keys, and
            // other brands read Global. A missing setting reads as 0, and any exception gives
            // false.
            if (!TextUtils.isEmpty(brand) && (brand
                    .equalsIgnoreCase("OPPO") || brand.equalsIgnoreCase(
                    "VIVO"))) {
                if (Settings.Secure
                        .getInt(context.getContentResolver(), getNavigationBarHideKey(), 0) != 0) {
                    return true;
                }
                return false;
            } else if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase("Nokia")) {
                if (Settings.Secure
                            .getInt(context.getContentResolver(), "swipe_up_to_switch_apps_enabled", 0) == 1
                            || Settings.System.getInt(context.getContentResolver(), "navigation_bar_can_hiden", 0) != 0) {
                    return true;
                }
                return false;
            } else {
                if (Settings.Global
                        .getInt(context.getContentResolver(), getNavigationBarHideKey(), 0) != 0) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    /**
     * 系统设置中是否开启了导航手势
     */
    public static boolean isNavigationBarHidden(Context context) {
        // Reads the Global table only, for every brand; a missing setting counts as 0, which gives
        // false.
        return Settings.Global
                .getInt(context.getContentResolver(), getNavigationGestureKey(), 0) != 0;
    }

    /**
     * 导航栏高度，导航手势开启时为0
     */
    public static int getNavigationBarHeightIfShown(Context app) {
            // The result is zero when the brand's gesture setting is on, whatever the bar view
            // shows.
            if (ScreenUtils.isNavigationBarHidden(app)) {
                return 0;
            } else {
                // When the gesture setting is off, an Activity is checked for a visible bar; any
                // other context gets the framework navigation bar height.
                int navHeight = (app instanceof Activity)
                        ? ScreenUtils.getNavigationBarHeightOfActivity((Activity)app)
                        : ScreenUtils.getNavigationBarHeight(app);
                return navHeight;
            }
    }


}
