/*
 * Shows an explanation dialog before runtime permission requests and reports the result to a
 * PermissionCallback. requestPermissions sends the listed dialog keys through
 * checkAndRequestPermissions. That method swaps storage permissions for MANAGE_EXTERNAL_STORAGE
 * and then either calls onGranted at once or shows PermissionDialog. Any other key is requested
 * directly, with no dialog and no swap. Confirming the dialog stores true under the key in
 * AppPreferences, and each request goes through XXPermissions against the activity on top of
 * ActivityStack.
 */
package com.belvilor.platcommon.utils;

import android.app.Activity;
import android.os.Build;

import com.belvilor.platcommon.MyApplication;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.dialog.PermissionDialog;
import com.belvilor.platcommon.wisdom.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
    public static final String WRITE_STORAGE_PERMISSION = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String COARSE_LOCATION_PERMISSION = android.Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String CAMERA_PERMISSION = android.Manifest.permission.CAMERA;

    /**
     * These strings are the AppPreferences keys that remember a confirmed dialog. Changing a value
     * makes that dialog show again for users who already confirmed it.
     */
    public static final String PERMISSION_VIDEO_KEY = "PERMISSION_VIDEO";
    public static final String PERMISSION_SNAP_KEY = "PERMISSION_SNAP";
    public static final String PERMISSION_WIFI_KEY = "PERMISSION_WIFE";
    public static final String PERMISSION_POSITION_REPORT_KEY = "PERMISSION_POSITION_REPORT";
    public static final String PERMISSION_CAMERA_SINGLE_KEY = "PERMISSION_CAMERA_SINGLE";
    public static final String PERMISSION_RECORD_KEY = "PERMISSION_RECORD";

    /**
     * READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are replaced by MANAGE_EXTERNAL_STORAGE.
     * The prompt dialog is skipped only if it was confirmed before and all permissions are granted.
     * @param preferenceKey key of the prompt dialog
     * @param callback callback
     * @param permissions permissions
     */
    private static void checkAndRequestPermissions(final String preferenceKey, final PermissionCallback callback, String... permissions) {

        List<String> permissionsList = Arrays.asList(permissions);
        // Arrays.asList is fixed-size, so this copy is needed before remove and add, which would
        // otherwise throw UnsupportedOperationException.
        ArrayList<String> list = new ArrayList<>(permissionsList);
        int writeExternalStoragePermission = list.indexOf(WRITE_STORAGE_PERMISSION);
        int readExternalStoragePermission = list.indexOf("android.permission.READ_EXTERNAL_STORAGE");
        int manageExternalStoragePermission = list.indexOf("android.permission.MANAGE_EXTERNAL_STORAGE");
        // Example: {CAMERA, WRITE_EXTERNAL_STORAGE} becomes {CAMERA, MANAGE_EXTERNAL_STORAGE}.
        // MANAGE is added only if not already listed, and nothing changes when neither storage
        // permission appears.
        if (writeExternalStoragePermission != -1 || readExternalStoragePermission != -1) {
            if (writeExternalStoragePermission != -1) {
                list.remove(WRITE_STORAGE_PERMISSION);
            }
            if (readExternalStoragePermission != -1) {
                list.remove("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (manageExternalStoragePermission == -1) {
                list.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            }
        }
        // The rewritten list is what both the granted check and the later request use.
        permissions = list.toArray(new String[list.size()]);

        // notShow is true only after this key's dialog has been confirmed at least once.
        boolean notShow = AppPreferences.getInstance().getBoolean(preferenceKey, false);
        boolean granted = XXPermissions.isGranted(MyApplication.getAppContext(), permissions);
        // The dialog still appears when it was confirmed before but a permission has since been
        // revoked. It also appears on the first call even if everything is already granted.
        if (notShow && granted) {
            if (callback != null) callback.onGranted();
        } else {
            showPermissionDialog(preferenceKey, callback, permissions);
        }
    }

    /**
     * showPermissionDialog
     * @param preferenceKey key
     * @param callback callback
     * @param permissions permissions
     */
    private static void showPermissionDialog(final String preferenceKey, final PermissionCallback callback, final String[] permissions) {
        // Needs a current activity, since the dialog is built on the activity on top of
        // ActivityStack.
        PermissionDialog dialog = new PermissionDialog(ActivityStack.getInstance().currentActivity());
        dialog.setListener(new PermissionDialog.Listener() {
            @Override
            public void onConfirm() {
                // The flag is saved on confirm, before the request result, so it stays true even
                // if the user then denies.
                AppPreferences.getInstance().putBoolean(preferenceKey, true);
                // Below API 23 nothing is requested, since permissions are granted at install time.
                if(Build.VERSION.SDK_INT >= 23) {
                    requestPermissionsWithCallback(permissions, callback);
                } else if (callback != null) {
                    callback.onGranted();
                }
            }
        });
        dialog.show();
        // Picks the message by key; an unlisted key leaves the message unset here.
        switch (preferenceKey) {
            case WRITE_STORAGE_PERMISSION:
                dialog.setMessage(MyApplication.getAppContext().getResources().getString(R.string.permission_storage));
                break;
            case PermissionUtils.COARSE_LOCATION_PERMISSION:
                dialog.setMessage(MyApplication.getAppContext().getResources().getString(R.string.permission_location));
                break;
            case PermissionUtils.CAMERA_PERMISSION:
                dialog.setMessage(MyApplication.getAppContext().getResources().getString(R.string.permission_camera));
                break;
            case PermissionUtils.PERMISSION_SNAP_KEY:
                dialog.setMessage(MyApplication.getAppContext().getResources().getString(R.string.permission_storage_snap));
                break;
            case PermissionUtils.PERMISSION_VIDEO_KEY:
                dialog.setMessage(MyApplication.getAppContext().getResources().getString(R.string.permission_storage_video));
                break;
            case PermissionUtils.PERMISSION_WIFI_KEY:
                dialog.setMessage(MyApplication.getAppContext().getResources().getString(R.string.permission_locaton_wife));
                break;
            case PermissionUtils.PERMISSION_POSITION_REPORT_KEY:
                dialog.setMessage(MyApplication.getAppContext().getResources().getString(R.string.permission_locaton_report));
                break;
            case PermissionUtils.PERMISSION_CAMERA_SINGLE_KEY:
                dialog.setMessage(MyApplication.getAppContext().getResources().getString(R.string.permission_single_camera));
                break;
            case PermissionUtils.PERMISSION_RECORD_KEY:
                dialog.setMessage(MyApplication.getAppContext().getResources().getString(R.string.permission_single_talk));
                break;
            default:
                break;
        }
    }

    /**
     * requestPermissions
     * @param preferenceKey key of the prompt dialog
     * @param activity activity
     * @param callback callback
     * @param permissions permissions
     */
    public static void requestPermissions(String preferenceKey, Activity activity, PermissionCallback callback, String... permissions) {
        // Delegates to the overload below; both the dialog and the request use the activity on top
        // of ActivityStack.
        requestPermissions(preferenceKey, callback, permissions);
    }
    /**
     * 申请权限
     * @param preferenceKey key of the prompt dialog
     * @param callback callback
     * @param permissions permissions
     */
    public static void requestPermissions(final String preferenceKey, final PermissionCallback callback, String... permissions) {
        // A String switch throws NullPointerException on a null key. Keys not listed here,
        // WRITE_STORAGE_PERMISSION among them, skip both the dialog and the storage swap.
        switch (preferenceKey) {
            case PermissionUtils.COARSE_LOCATION_PERMISSION:
            case PermissionUtils.CAMERA_PERMISSION:
            case PermissionUtils.PERMISSION_SNAP_KEY:
            case PermissionUtils.PERMISSION_VIDEO_KEY:
            case PermissionUtils.PERMISSION_WIFI_KEY:
            case PermissionUtils.PERMISSION_POSITION_REPORT_KEY:
            case PermissionUtils.PERMISSION_CAMERA_SINGLE_KEY:
            case PermissionUtils.PERMISSION_RECORD_KEY:
                checkAndRequestPermissions(preferenceKey, callback, permissions);
                break;
            default:
                requestPermissionsWithCallback(permissions, callback);
        }
    }

    /**
     * Requires a current activity on ActivityStack; results arrive through the anonymous
     * OnPermissionCallback.
     */
    private static void requestPermissionsWithCallback(String[] permissions, final PermissionCallback callback) {
        XXPermissions.with(ActivityStack.getInstance().currentActivity())
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> list, boolean b) {
                        if (callback != null) {
                            callback.onDenied();
                        }
                        // The denial toast shows even when no callback was given.
                        ToastUtil.showToastResource(MyApplication.getAppContext(),R.string.permission_lack_tip);
                    }

                    @Override
                    public void onGranted(List<String> list, boolean b) {
                        if (callback != null) {
                            // When onGranted arrives with the flag false, the callback is told
                            // onDenied, so onGranted reaches it only when the flag is true.
                            if (b) {
                                callback.onGranted();
                            } else {
                                callback.onDenied();
                            }
                        }
                    }
                });
    }
}
