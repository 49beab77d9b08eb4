/*
 * Runs one Activity's runtime-permission request and reports the outcome through
 * PermissionCallback, then through the optional OnFinishedListener. requestPermissions reports a
 * grant at once when nothing is missing; otherwise it calls ActivityCompat.requestPermissions and
 * marks the request pending. The host Activity must forward onRequestPermissionsResult, and
 * recheckPermissions can resolve a still-pending request by reading the current permission state.
 */
package com.belvilor.platcommon.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.util.StringUtils;

/**
 * 权限请求处理
 */
public class PermissionRequester {

    private String[] permissions;

    /**
     * Results that arrive with any other request code are ignored, so other requests made by the
     * same Activity pass through untouched.
     */
    private static final int REQUEST_CODE = 1894;

    private Activity activity;
    private PermissionCallback callback;
    /**
     * Set only while a system request is outstanding; clearing it on the first resolution stops
     * recheckPermissions from reporting the same request twice.
     */
    private boolean requesting = false;
    private OnFinishedListener listener;

    public PermissionRequester(@NonNull Activity activity, @NonNull PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public interface OnFinishedListener {
        void onFinished(PermissionRequester result);
    }

    /**
     * Only the system-result path shows the help toast; empty input and recheck denials do not.
     */
    private void handleDenied() {
        callback.onDenied();
        notifyListener();

        ToastUtil.showToastResource(activity, R.string.permission_help_tip_error);
    }

    public void requestPermissions(String... permissions) {
        Logger2.enter();
        // Null or empty input counts as a denial, so callers still get exactly one outcome.
        if (permissions == null || permissions.length == 0) {
            Logger2.error("permissions is empty.");
            callback.onDenied();
            notifyListener();
            return;
        }
        this.permissions = permissions;

        if (hasMissingPermission(permissions)) {
            callback.onRequesting();
            requesting = true;
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        } else { // All permissions are granted
            callback.onGranted();
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onFinished(this);
        }
    }

    public void recheckPermissions() {
        if (requesting) {
            requesting = false;
            // Uses the permissions stored by requestPermissions, which are set before requesting
            // becomes true.
            if (hasMissingPermission(permissions)) {
                callback.onDenied();
            } else {
                callback.onGranted();
            }
            notifyListener();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger2.enter();

        if (requestCode != REQUEST_CODE) {
            return;
        }
        requesting = false;

        // Decides from grantResults only and ignores the permissions array passed in. An empty
        // grantResults array counts as all granted.
        if (allGranted(grantResults)) {
            callback.onGranted();
            notifyListener();
        } else {
            handleDenied();
        }
    }

    /**
     * Check whether any permission is denied or have never been asked about
     */
    private boolean hasMissingPermission(String... permissions) {
        for (String permission : permissions) {
            if (isPermissionMissing(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean allGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private boolean isPermissionMissing(String permission) {

        // With no Activity, every permission is reported missing, so the result is a request or a
        // denial, never a grant.
        if (activity == null) {
            return true;
        }
        // empty permission names are not treated as missing
        if (StringUtils.isEmpty(permission)) {
            return false;
        }

        return ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission)
                == PackageManager.PERMISSION_DENIED;
    }

    public void setListener(OnFinishedListener listener) {
        this.listener = listener;
    }
}
