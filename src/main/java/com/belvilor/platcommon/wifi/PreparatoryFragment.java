/*
 * Shows the add-device preparation screen and, when the next button is tapped, asks for camera
 * permission before opening the QR scanning fragment in the placeholder host.
 */
package com.belvilor.platcommon.wifi;

import android.Manifest;
import android.view.View;

import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.utils.PermissionUtils;
import com.belvilor.platcommon.wisdom.R;

/**
 * 添加设备准备阶段
 *
 */
public class PreparatoryFragment extends LazyFragment implements View.OnClickListener {
    @Override
    public int getTitleRes() {
        return R.string.add_device;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_preparatory_phase;
    }


    @Override
    protected void onViewReady(View view) {
        view.findViewById(R.id.rt_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rt_next) {
            // Camera is passed both as the first argument and as the trailing permission list.
            // Only onGranted acts, so a denial or a pending request leaves this screen unchanged.
            PermissionUtils.requestPermissions(Manifest.permission.CAMERA, getBaseActivity(), new PermissionCallback() {
                @Override
                public void onGranted() {
                    PlaceHolderActivity.launchFragment(QrScanFragment.class);
                }

                @Override
                public void onDenied() {

                }

                @Override
                public void onRequesting() {

                }
            }, Manifest.permission.CAMERA);
        }
    }


}
