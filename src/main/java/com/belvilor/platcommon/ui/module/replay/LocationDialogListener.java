/*
 * Handles the buttons of the dialog that asks the user to turn on location: confirming opens the
 * system location settings screen from the fragment, and cancelling shows an error toast.
 */
package com.belvilor.platcommon.ui.module.replay;

import android.app.Dialog;
import android.content.Intent;

import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

class LocationDialogListener implements DialogActionListener {
    private final ReplayFragment fragment;

    LocationDialogListener(ReplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 1001 is the one ReplayFragment.onActivityResult checks on return, where GPS
        // is tested again before asking for location permission.
        fragment.startActivityForResult(intent, 1001);
    }

    @Override
    public void onCancel(Dialog dialog) {
        ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.please_open_location_error));
    }
}
