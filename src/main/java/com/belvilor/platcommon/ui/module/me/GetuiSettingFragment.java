/*
 * Controls push notification settings through a SlidButton. The switch starts from GetuiHelper's
 * current push state. Turning it off turns push off at once. Turning it on either turns push on
 * directly or, when the stored check_getui flag is false, first shows a GetuiPromptDialog that
 * asks for the storage permission and finishes the change in the permission callback. Each change
 * that turns push on or off is written to the ALARM_MSG_PUSH preference.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.dialog.GetuiPromptDialog;
import com.belvilor.platcommon.getui.GetuiHelper;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.utils.PermissionUtils;
import com.belvilor.platcommon.widget.view.SlidButton;
import com.belvilor.platcommon.wisdom.R;

/**
 * 个推推送设置页面
 */
public class GetuiSettingFragment extends LazyFragment {

    private SlidButton switchGetui;

    /**
     * Holds the push state last read by refreshSwitchState.
     */
    private boolean getuiEnabled;

    /**
     * Taken from getActivity in handleIntent and passed to every GetuiHelper call here.
     */
    private Context context;
    /**
     * Kept in a field so the dialog and permission callbacks can dismiss the same dialog instance
     * they were created from.
     */
    GetuiPromptDialog loadingDialog;

    /**
     * Shows the prompt dialog. Confirm requests MANAGE_EXTERNAL_STORAGE. When it is granted,
     * check_getui becomes true and push is turned on as the switch's normal path does. Denial or
     * cancel stores false and sets the switch back off.
     */
    private void requestStoragePermission() {
        loadingDialog = new GetuiPromptDialog(getBaseActivity()).setCallback(new GetuiPromptDialog.Callback() {
            @Override
            public void onConfirm() {
                PermissionCallback callback = new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The flag is stored first, so the next time the switch is turned on it
                        // goes straight to turnOnPush without prompting.
                        AppPreferences.getInstance().putBoolean("check_getui", true);
                        GetuiHelper.getInstance().turnOnPush(context);
                        // Written here because the switch listener returned before its own
                        // ALARM_MSG_PUSH write when it opened this prompt.
                        AppPreferences.getInstance().putBoolean("ALARM_MSG_PUSH", true);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onDenied() {
                        AppPreferences.getInstance().putBoolean("check_getui", false);
                        // Puts the switch back off, since push was never turned on along this
                        // path.
                        switchGetui.setChecked(false);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onRequesting() {

                    }
                };
                PermissionUtils.requestPermissions("", getBaseActivity(), callback, "android.permission.MANAGE_EXTERNAL_STORAGE");
            }

            @Override
            public void onCancel() {
                AppPreferences.getInstance().putBoolean("check_getui", false);
                loadingDialog.dismiss();
                switchGetui.setChecked(false);
            }
        });
        loadingDialog.show();
        loadingDialog.setMessage(getString(R.string.get_app_list_init));
    }

    @Override
    public int getTitleRes() {
        return R.string.me_info_type;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_info_setting;
    }

    private void refreshSwitchState() {
        // Reads the push state from GetuiHelper rather than from a stored preference, so the
        // switch reflects GetuiHelper's answer.
        getuiEnabled = GetuiHelper.getInstance().isPushTurnedOn(context);
        switchGetui.setChecked(getuiEnabled);
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        switchGetui = (SlidButton) view.findViewById(R.id.fragment_info_setting_sb_getui);
        refreshSwitchState();
        switchGetui.setOnChangedListener(new SlidButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checked) {
                // Switching on while check_getui is false goes to the permission prompt and
                // returns early; the grant then turns push on. Switching off always turns push
                // off and stores false.
                if (checked) {
                    if (!AppPreferences.getInstance().getBoolean("check_getui", false)) {
                        //请求权限；
                        requestStoragePermission();
                        return;
                    }
                    GetuiHelper.getInstance().turnOnPush(context);
                } else {
                    GetuiHelper.getInstance().turnOffPush(context);
                }
                // Reached only when push was turned on or off directly; the prompt path returns
                // above and stores this flag in its grant callback instead.
                AppPreferences.getInstance().putBoolean("ALARM_MSG_PUSH", checked);
            }
        });
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        context = getActivity();
    }
}
