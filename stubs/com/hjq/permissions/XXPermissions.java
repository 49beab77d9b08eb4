// Stand-in for XXPermissions (com.github.getActivity:XXPermissions): checks permissions with
// Context.checkSelfPermission and asks for the missing ones through the activity's own permission
// request (ActivityResultRegistry -> Activity.requestPermissions), reporting the user's answer.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class XXPermissions {

    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /**
     * Every permission, special ones included, is checked with checkSelfPermission here; the
     * library checks special permissions such as overlay or all-files access through their own
     * system settings.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    /** Granted ones go to onGranted, denied ones to onDenied (both may be called). */
    public void request(OnPermissionCallback callback) {
        String[] permissions = mPermissions.toArray(new String[0]);
        if (isGranted(mContext, permissions)) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        // Only a ComponentActivity can request here, through its result registry; the library also
        // accepts a plain Activity.
        if (!(mContext instanceof ComponentActivity)) {
            throw new IllegalArgumentException("Permissions can only be requested from a ComponentActivity");
        }
        ComponentActivity activity = (ComponentActivity) mContext;
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("XXPermissions#" + REQUESTS.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher.get().unregister();
                    report(activity, permissions, result, callback);
                }));
        launcher.get().launch(permissions);
    }

    private static void report(Activity activity, String[] permissions, Map<String, Boolean> result,
                               OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (Boolean.TRUE.equals(result.get(permission))
                    || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                never |= !activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }
}
