/*
 * Handles the dialog asking the user to turn on location: confirming opens the system location
 * settings for a result, and cancelling shows a toast, both through the adapter's fragment.
 */
package com.belvilor.platcommon.alarm.detail;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.wisdom.R;

class LocationSettingsCallback implements DialogActionListener
{
    final AlarmListFragment.AlarmAdapter adapter;

    LocationSettingsCallback(AlarmListFragment.AlarmAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        Intent intentLocation = new Intent();
        intentLocation.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Code 1001 makes AlarmListFragment recheck GPS when the settings page closes.
        adapter.outer.startActivityForResult(intentLocation, 1001);
    }

    @Override
    public void onCancel(Dialog dialog) {
        ToastUtil.showToast(adapter.outer.getActivity(),
                adapter.outer.getString(R.string.please_open_location_error));
    }
}
