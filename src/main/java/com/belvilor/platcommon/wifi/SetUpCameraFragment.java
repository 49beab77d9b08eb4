/*
 * Camera setup step in which the user must tick a checkbox before continuing. The checkbox, or a
 * tap on its surrounding row, recolours the next button. Pressing next while the box is checked
 * asks for camera permission and, once it is granted, opens PuDistributionFragment with the
 * NETWORK_TYPE value from this fragment's own launch intent. A SnInputDialog is also created; its
 * confirm opens the system location settings for a result and its cancel shows a toast.
 */
package com.belvilor.platcommon.wifi;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.utils.PermissionUtils;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.ZeroConfigKeys;
import com.belvilor.platcommon.zeroconfig.dialog.SnInputDialog;
import com.flyco.roundview.RoundTextView;

/**
 * 摄像机安装页面项
 *
 */
public class SetUpCameraFragment extends LazyFragment implements View.OnClickListener, SnInputDialog.ActionListener {
    @Override
    public int getTitleRes() {
        return R.string.add_device;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_set_up_camera;
    }

    /**
     * Read from the NETWORK_TYPE extra in handleIntent (default 0) and passed on unchanged to the
     * next fragment.
     */
    private int networkType;

    private RoundTextView nextButton;

    private LinearLayout checkLayout;

    private CheckBox checkBox;

    /**
     * Its confirm and cancel actions arrive in onConfirm and onCancel below.
     */
    private SnInputDialog locationDialog;

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        nextButton = view.findViewById(R.id.rt_next);
        checkBox = view.findViewById(R.id.check_box);
        checkLayout = view.findViewById(R.id.ll_check);
        nextButton.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Blue when checked and gray when not. The button still receives clicks either
                // way, so onClick checks the box state itself.
                nextButton.getDelegate().setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), isChecked ? R.color.color_5BB2FF : R.color.col_txt_gray));
            }
        });

        locationDialog = new SnInputDialog(getActivity(),false);
        locationDialog.setListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int requestMapLocation = ZeroConfigKeys.REQUEST_LOCATION_SETTINGS;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check:
                // Tapping the row flips the box, which fires the change listener above and
                // recolours the button.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            case R.id.rt_next:
                // If the box is unchecked, a reminder toast is shown and the flow does not move
                // on.
                if (checkBox.isChecked()) {
                    requestCameraPermission();
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.long_press_reset));
                }
                break;
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        networkType = intent.getIntExtra("NETWORK_TYPE", 0);
    }

    /**
     * 请求获取相机权限
     */
    private void requestCameraPermission() {
        PermissionUtils.requestPermissions(Manifest.permission.CAMERA, getBaseActivity(), new PermissionCallback() {
            // Only a grant moves on; a denial leaves the user on this page.
            @Override
            public void onGranted() {
                Intent intent = new Intent();
                intent.putExtra("NETWORK_TYPE", networkType);
                PlaceHolderActivity.startFragment(PuDistributionFragment.class, intent);
            }

            @Override
            public void onDenied() {

            }

            @Override
            public void onRequesting() {

            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public void onCancel() {
        locationDialog.dismiss();
        ToastUtil.showToast(getActivity(),getString(R.string.function_not));
    }

    @Override
    public void onConfirm() {
        locationDialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opened for a result with REQUEST_LOCATION_SETTINGS; onActivityResult hands every result
        // to the superclass.
        startActivityForResult(intent, ZeroConfigKeys.REQUEST_LOCATION_SETTINGS);
    }
}
