/*
 * Handles the two buttons of the dialog that RealtimeFragment shows when GPS is off. Confirm opens
 * the system location settings, and cancel shows a toast through the fragment.
 */
package com.belvilor.platcommon.ui.module.realtime;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.wisdom.R;

/**
 * 位置信息开关处理
 *
 */
class LocationSettingsListener implements DialogActionListener {

    final RealtimeFragment owner;

    LocationSettingsListener(RealtimeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        Intent locationIntent = new Intent();
        locationIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 1001 is matched in RealtimeFragment.onActivityResult, which re-checks the
        // GPS provider when the user returns from settings.
        owner.startActivityForResult(locationIntent, 1001);
    }

    @Override
    public void onCancel(Dialog dialog) {
        owner.showTextRes(R.string.please_open_location_error);
    }
}
