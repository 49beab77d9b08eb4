/*
 * Lets the user pick how the camera gets onto the network, then opens the matching setup page.
 * onViewReady wires the option rows and preselects one option depending on a fixed string
 * comparison. It also checks GPS: if GPS is on it asks for fine location, otherwise a dialog
 * offers to open location settings, and onActivityResult checks again on return. The confirm
 * button shows tipDialog, whose confirm arrives in onConfirm and routes by networkType, the value
 * shared by selectNetworkType, onClick and onConfirm. A 1002 result on request 1001 from any child
 * page is passed up and closes this host.
 */
package com.belvilor.platcommon.wifi;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.permission.PermissionCallback;
import com.belvilor.platcommon.utils.PermissionUtils;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.ConfigResultActivity;
import com.belvilor.platcommon.zeroconfig.ZeroConfigKeys;
import com.belvilor.platcommon.zeroconfig.dialog.SnInputDialog;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;

import lib.base.common.util.StringUtils;

/**
 * 说明：摄像机选择网络
 */
public class PuDistributionFragment extends LazyFragment implements View.OnClickListener, SnInputDialog.ActionListener {

    /**
     * Option rows; each row click goes through onClick to selectNetworkType, which keeps the
     * matching check box below in step.
     */
    private RoundRelativeLayout layoutApWifi, layoutApNoWifi, layoutNoApNoWifi, layoutNetworking;
    private CheckBox checkApWifi, checkApNoWifi, checkNoApNoWifi, checkNetworking;
    private RoundTextView btnSure;
    private SnInputDialog tipDialog;
    private SnInputDialog locationTipDialog;
    /**
     * Current choice, set by selectNetworkType and read on confirm: 1 AP wireless, 2 AP wired, 3
     * no-AP wireless, 4 the networking row.
     */
    private int networkType;
    private LocationManager locationManager;
    /**
     * NETWORK_TYPE from the launching intent (0 if absent), forwarded unchanged to the wired and
     * no-AP pages, unlike networkType, which is the choice made on this page.
     */
    private int initialNetworkType;

    @Override
    public int getTitleRes() {
        return R.string.pu_distribution_network;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pu_distribution_network;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        layoutApWifi = view.findViewById(R.id.rl_ap_wifi);
        layoutApNoWifi = view.findViewById(R.id.rl_ap_no_wifi);
        layoutNoApNoWifi = view.findViewById(R.id.rl_no_ap_no_wifi);
        layoutNetworking = view.findViewById(R.id.rl_networking);
        checkApWifi = view.findViewById(R.id.check_ap_wifi);
        checkApNoWifi = view.findViewById(R.id.check_ap_no_wifi);
        checkNoApNoWifi = view.findViewById(R.id.check_no_ap_no_wifi);
        checkNetworking = view.findViewById(R.id.check_networking);
        btnSure = view.findViewById(R.id.rt_sure);
        layoutApWifi.setOnClickListener(this);
        layoutApNoWifi.setOnClickListener(this);
        layoutNoApNoWifi.setOnClickListener(this);
        layoutNetworking.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        // One dialog is reused for every confirm press; this fragment is its listener, so its
        // confirm lands in onConfirm below.
        tipDialog = new SnInputDialog(getActivity(), false);
        tipDialog.setListener(this);
        // The two fixed strings decide which option set is shown: the first branch shows the
        // AP-related rows and preselects type 1, the other shows only the networking row and
        // preselects type 4.
        if (StringUtils.isEqual("wisdom", "jscmcc")) {
            layoutNetworking.setVisibility(View.GONE);
            layoutApNoWifi.setVisibility(View.VISIBLE);
            layoutNoApNoWifi.setVisibility(View.VISIBLE);
            // Calling onClick with the row view reuses its id switch to tick the box; the
            // assignment that follows sets the same value selectNetworkType has already stored.
            onClick(layoutApWifi);
            networkType = 1;
        } else {
            layoutNetworking.setVisibility(View.VISIBLE);
            layoutApNoWifi.setVisibility(View.GONE);
            layoutNoApNoWifi.setVisibility(View.GONE);
            layoutApWifi.setVisibility(View.GONE);
            onClick(layoutNetworking);
            networkType = 4;
        }
        locationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
        // 判断是否开启GPS
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // With GPS already on, the permission is requested at once; otherwise the request
            // waits until the user comes back from location settings, see onActivityResult.
            requestLocationPermission();
        } else {
            locationTipDialog = new SnInputDialog(getActivity(), false);
            locationTipDialog.setListener(new SnInputDialog.ActionListener() {
                @Override
                public void onCancel() {
                    locationTipDialog.dismiss();
                    // Declining only shows a toast; no permission request is made on this path.
                    ToastUtil.showToast(getActivity(), getString(R.string.function_not));
                }

                @Override
                public void onConfirm() {
                    locationTipDialog.dismiss();
                    //转到手机设置界面，用户设置GPS
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, ZeroConfigKeys.REQUEST_LOCATION_SETTINGS); // 设置完成后返回到原来的界面
                }
            });
            locationTipDialog.show();
            locationTipDialog.setTitleText(getString(R.string.open_location));
            locationTipDialog.setDescriptionText(getString(R.string.open_location_wifi));
            locationTipDialog.setButtonTexts(getString(R.string.common_txt_cancel), getString(R.string.common_btn_sure));
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Only passed on in onConfirm; it does not choose the preselected option.
        initialNetworkType = intent.getIntExtra("NETWORK_TYPE", 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_ap_wifi:
                selectNetworkType(1);
                break;
            case R.id.rl_ap_no_wifi:
                selectNetworkType(2);
                break;
            case R.id.rl_no_ap_no_wifi:
                selectNetworkType(3);
                break;
            case R.id.rl_networking:
                selectNetworkType(4);
                break;
            case R.id.rt_sure:
                // In the second branch type 1 is refused with a toast and returns before any
                // dialog appears, skipping the shared lines after the if.
                if (StringUtils.isEqual("wisdom", "jscmcc")) {
                    tipDialog.show();
                    tipDialog.setTitleText(getString(R.string.pu_network) + (networkType == 1 ? getString(R.string.ap_wireless) : (networkType == 2 ? getString(R.string.ap_wired) : getString(R.string.no_ap))));
                } else {
                    if (networkType == 1) {
                        ToastUtil.showToast(getActivity(), getString(R.string.temporary_not_open));
                        return;
                    } else {
                        tipDialog.show();
                        tipDialog.setTitleText(getString(R.string.pu_network) + (networkType == 1 ? getString(R.string.ap_wireless) : getString(R.string.reticle)));
                    }
                }
                // The same dialog instance is reused, so its description is cleared and its
                // buttons relabelled on each show.
                tipDialog.setDescriptionText(null);
                tipDialog.setButtonTexts(getString(R.string.cancel), getString(R.string.confirm));
                break;
        }
    }

    //点击按钮进行的选择
    private void selectNetworkType(int networkType) {
        // Exactly one box ends up checked, the one matching the value: for example, 3 ticks only
        // checkNoApNoWifi. Any value outside 1 to 4 clears all four.
        this.networkType = networkType;
        checkApWifi.setChecked(networkType == 1);
        checkApNoWifi.setChecked(networkType == 2);
        checkNoApNoWifi.setChecked(networkType == 3);
        checkNetworking.setChecked(networkType == 4);
    }

    /**
     * Cancelling does nothing here; networkType keeps its value for the next confirm.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        tipDialog.dismiss();
        // Types 1 to 3 open a child page on request 1001, whose 1002 result is handled in
        // onActivityResult; type 4 opens the result screen with a completion text and closes this
        // host at once.
        switch (networkType) {
            case 1://ap无线
                if (StringUtils.isEqual("wisdom", "jscmcc")) {
                    // The same fixed-string comparison as in onViewReady picks between
                    // WifiCredentialFragment and ZjWifiConnectFragment.
                    PlaceHolderActivity.startFragmentForResult(this, WifiCredentialFragment.class, 1001);
                } else {
                    PlaceHolderActivity.startFragmentForResult(this, ZjWifiConnectFragment.class, 1001);
                }
                break;
            case 2://ap有线
                Intent intent = new Intent();
                // Only the wired path sets WifiConstants.needSelectKey to true; both the wired and
                // no-AP paths forward initialNetworkType.
                intent.putExtra(WifiConstants.needSelectKey, true);
                intent.putExtra("NETWORK_TYPE", initialNetworkType);
                PlaceHolderActivity.startFragmentForResultWithIntent(this, WifiConnectFragment.class, intent, 1001);
                break;
            case 3://无ap无线
                Intent intent1 = new Intent();
                intent1.putExtra("NETWORK_TYPE", initialNetworkType);
                PlaceHolderActivity.startFragmentForResultWithIntent(this, ConnectPuNoApFragment.class, intent1, 1001);
                break;
            case 4:
                Intent intent2 = new Intent();
                intent2.putExtra(ZeroConfigKeys.EXTRA_COMPLETE_TEXT, getString(R.string.zhejaing_complete));
                PlaceHolderActivity.startFragment(ConfigResultActivity.class, intent2);
                finishHost();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 from a child started with request 1001 means setup is done; the code is passed to
        // this page's caller and the host closes.
        if (requestCode == 1001 && resultCode == 1002) {//处理其他页面的返回
            setResultCode(1002);
            finishHost();
        }
        // Return from location settings: GPS is checked again because the user may have left it
        // off, in which case only a failure toast is shown.
        if (requestCode == ZeroConfigKeys.REQUEST_LOCATION_SETTINGS) {
            // 判断是否开启GPS
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestLocationPermission();
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.open_failure));
            }
        }
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // The in-progress, grant and denial callbacks are all empty, so the outcome of the request
        // changes nothing on this page.
        PermissionUtils.requestPermissions("PERMISSION_WIFE", getBaseActivity(), new PermissionCallback() {
            @Override
            public void onRequesting() {

            }

            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied() {

            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
