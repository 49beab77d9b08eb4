/*
 * Lets the user pick one of two mutually exclusive snapshot options, platform or local, shown as
 * two switches. The stored boolean user_snap_setting is true when the platform switch is on.
 * handleIntent reads it into snapSettingEnabled, and onViewReady applies it to both switches.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.wisdom.R;

/**
 * 截图设置
 */

public class SnapSettingFragment extends LazyFragment {
    private Context context;
    private Switch platSwitch;
    private Switch localSwitch;

    private boolean snapSettingEnabled;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_snap_setting;
    }

    @Override
    public int getTitleRes() {
        return R.string.me_snap_setting;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        localSwitch = (Switch) view.findViewById(R.id.fragment_snap_setting_slid_local);
        platSwitch = (Switch) view.findViewById(R.id.fragment_snap_setting_slid_plat);
        // The initial states are set before the listeners are attached, so showing the screen
        // writes nothing back.
        platSwitch.setChecked(snapSettingEnabled);
        localSwitch.setChecked(!snapSettingEnabled);

        // Each listener flips the other switch and stores the value. Example: turning platform on
        // (b=true) sets local off. Local's listener then sets platform true again, which is no
        // change and fires no further callback, and both listeners write true.
        platSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                localSwitch.setChecked(!b);
                AppPreferences.getInstance().putBoolean("user_snap_setting", b);
            }
        });

        localSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                platSwitch.setChecked(!b);
                AppPreferences.getInstance().putBoolean("user_snap_setting", !b);
            }
        });
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        context = getActivity();
        snapSettingEnabled = AppPreferences.getInstance()
                .getBoolean("user_snap_setting", false);
    }
}
