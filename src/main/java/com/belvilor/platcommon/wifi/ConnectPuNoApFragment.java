/*
 * Guides the user to join the camera's Wi-Fi when the camera has no AP: a button switches Wi-Fi on
 * if needed and opens the system Wi-Fi settings, and the settings result decides whether to move
 * on. handleIntent must run before a click, because it sets the WifiManager and the network type
 * that onActivityResult forwards to PuListFragment. A 1002 result from that next page is passed up
 * and closes this host, so the whole chain unwinds together.
 */
package com.belvilor.platcommon.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;

import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.ZeroConfigKeys;
import com.belvilor.platcommon.zeroconfig.utils.NetworkUtils;

/**
 * 说明：无AP摄像机链接WiFi
 */
public class ConnectPuNoApFragment extends LazyFragment implements View.OnClickListener {

    private int networkType;
    private WifiManager wifiManager;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Obtained through the application context, so the manager holds no reference to the
        // activity; networkType is 0 when the caller sends no NETWORK_TYPE extra.
        wifiManager = (WifiManager) getActivity().getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        networkType = intent.getIntExtra("NETWORK_TYPE", 0);
    }

    @Override
    public int getTitleRes() {
        return R.string.pu_no_ap;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_connect_pu_jiangsu;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        view.findViewById(R.id.rt_connect_wifi).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rt_connect_wifi) {
            // Wi-Fi is switched on before the settings screen opens, so the user can pick a
            // network there straight away.
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), ZeroConfigKeys.REQUEST_WIFI_SETTINGS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ZeroConfigKeys.REQUEST_WIFI_SETTINGS) {//连接wifi
            // Settings can return with Wi-Fi still off; both this check and the connected check
            // must pass before the list page opens.
            if (!wifiManager.isWifiEnabled()) {
                ToastUtil.showToast(getActivity(), getString(R.string.please_open_wifi));
                return;
            }
            if (NetworkUtils.isWifiConnected(getActivity())) {
                Intent intent = new Intent();
                intent.putExtra("NETWORK_TYPE", networkType);
                PlaceHolderActivity.startFragmentForResultWithIntent(this, PuListFragment.class, intent, 1001);
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.please_wifi_connect));
            }
        } else if (requestCode == 1001 && resultCode == 1002) {//处理其他页面的返回
            setResultCode(1002);
            finishHost();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
