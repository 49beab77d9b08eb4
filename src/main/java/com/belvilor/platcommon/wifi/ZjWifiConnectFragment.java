/*
 * Sends the user to system Wi-Fi settings to join the camera network. Once the SSID contains the
 * camera prefix, it opens ZeroconfigWifiActivity with request 1001, and a 1002 result from that
 * screen closes this host as well.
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
import com.belvilor.platcommon.zeroconfig.ZeroconfigWifiActivity;

public class ZjWifiConnectFragment extends LazyFragment implements View.OnClickListener {

   /**
    * Set in handleIntent from the application context; onClick and onActivityResult use it, so the
    * intent must be handled first.
    */
   private WifiManager wifiManager;

   @Override
   public int getTitleRes() {
      return R.string.pu_ap_wifi;
   }

   @Override
   protected int getLayoutRes() {
      return R.layout.fragment_connect_pu_zj;
   }

   @Override
   protected void onViewReady(View view) {
      super.onViewReady(view);
      view.findViewById(R.id.rt_connect_wifi).setOnClickListener(this);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == WifiConstants.currentRequestCode) {
         // If Wi-Fi is still off, the method returns before the super call and the user must tap
         // again.
         if (!wifiManager.isWifiEnabled()) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_open_wifi));
            return;
         }

         String wifiName = wifiManager.getConnectionInfo().getSSID();
         // A contains test is used, which also matches the quoted form that getSSID returns for
         // UTF-8 names.
         if (wifiName.contains(WifiConstants.netVsWifiPrefix)) {
            PlaceHolderActivity.startFragmentForResult(this, ZeroconfigWifiActivity.class, 1001);

         } else {
            ToastUtil.showToast(getActivity(), "wifi连接错误:" + wifiName);
         }

      } else if (requestCode == 1001 && resultCode == 1002) {
         //返回到上级页面
         finishHost();
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.rt_connect_wifi) {
         if (!wifiManager.isWifiEnabled()) {
            // Wi-Fi is turned on before the settings screen opens, so the camera network can be
            // chosen there.
            wifiManager.setWifiEnabled(true);
         }
         startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), WifiConstants.currentRequestCode);
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   protected void handleIntent(Intent intent) {
      super.handleIntent(intent);
      wifiManager = (WifiManager) getActivity().getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
   }

}
