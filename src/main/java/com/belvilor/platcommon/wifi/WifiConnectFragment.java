/*
 * Guides the phone onto the camera's Wi-Fi, then sends the camera its network setup over HTTP.
 * handleIntent reads the mode and credentials, and the button opens system Wi-Fi settings. On
 * return, onActivityResult checks that the current SSID contains the camera prefix. In AP mode the
 * user picks DHCP or static IP in dialogs and sendConfigData posts that choice; otherwise
 * sendWifiCredentials posts the Wi-Fi name and password at once. When either reply has code "0",
 * the fragment opens ConfigResultActivity, sets result 1002 and finishes the host.
 */
package com.belvilor.platcommon.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.belvilor.platcommon.api.ocgpu.ConnectWifiApi;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.ConfigResultActivity;
import com.belvilor.platcommon.zeroconfig.ZeroConfigKeys;
import com.belvilor.platcommon.zeroconfig.dialog.CustomLayoutDialog;
import com.belvilor.platcommon.zeroconfig.dialog.MessageDialog;
import com.belvilor.platcommon.zeroconfig.dialog.WifiSettingDialog;
import com.belvilor.platcommon.zeroconfig.utils.DeviceParser;
import com.belvilor.platcommon.zeroconfig.utils.NetworkUtils;

import java.util.List;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

public class WifiConnectFragment extends LazyFragment implements View.OnClickListener, CustomLayoutDialog.ClickHandler, WifiSettingDialog.ConfirmListener {

   private MessageDialog loadingDialog;
   private WifiManager wifiManager;
   /**
    * true when the extra is missing; it selects the layout and decides whether the connection-mode
    * dialogs exist.
    */
   private boolean apMode;
   String wifiName;
   String wifiPassword;
   /**
    * 判断手机网络类型
    */
   private int networkType;
   /**
    * 连接模式选择弹框
    */
   CustomLayoutDialog connectWayDialog;
   /**
    * 连接ip输入弹框
    */
   private WifiSettingDialog ipInputDialog;

   @Override
   public int getTitleRes() {
      return R.string.pu_ap_wifi;
   }

   @Override
   protected int getLayoutRes() {
      // Reads apMode, so handleIntent must have run before the layout is chosen; AP mode also
      // replaces the title.
      if (apMode) {
         getBaseActivity().setTitleText(getString(R.string.pu_no_ap_no_wifi));
         return R.layout.fragment_connect_pu;
      }

      return R.layout.fragment_connect_pu_w;
   }

   @Override
   protected void onViewReady(View view) {
      super.onViewReady(view);
      view.findViewById(R.id.rt_connect_wifi).setOnClickListener(this);

      loadingDialog = new MessageDialog(getActivity());

      // Both dialogs are created only in AP mode, and they are used only along the AP path.
      if (apMode) {
         connectWayDialog = new CustomLayoutDialog(getActivity(), R.layout.dialog_connect_way, new int[]{R.id.tv_dhcp, R.id.tv_ip, R.id.tv_cancle});
         connectWayDialog.setListener(this);
         ipInputDialog = new WifiSettingDialog(getActivity());
         ipInputDialog.setListener(this);
      }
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

         // This local name hides the field, so the field keeps the credential passed in the
         // intent.
         String wifiName = wifiManager.getConnectionInfo().getSSID();
         // Nothing is sent unless the phone is already on a network whose SSID contains the camera
         // prefix.
         if (wifiName.contains(WifiConstants.netVsWifiPrefix)) {
            if (apMode) {
               //弹框选择ip连接方式
               connectWayDialog.show();
            } else {
               //直接下发wifi名称和密码
               loadingDialog.show();
               loadingDialog.setMessage("摄像机联网方式下发中...");
               sendWifiCredentials();
            }

         } else {
            ToastUtil.showToast(getActivity(), "wifi连接错误:" + wifiName);
         }

      } else if (requestCode == 1001 && resultCode == 1002) {
         finishHost();
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.rt_connect_wifi) {
         if (!wifiManager.isWifiEnabled()) {
            // Wi-Fi is switched on before the settings screen opens, so the camera network can be
            // picked there.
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
      apMode = intent.getBooleanExtra(WifiConstants.needSelectKey, true);
      wifiName = intent.getStringExtra(WifiConstants.wifiNameKey);
      wifiPassword = intent.getStringExtra(WifiConstants.wifiPswKey);
      networkType = intent.getIntExtra("NETWORK_TYPE", 0);
   }

   /**
    * 向摄像机下发联网方式配置
    */
   private void sendConfigData(String configData) {
      ConnectWifiApi api = new ConnectWifiApi();
      // The host is the gateway address NetworkUtils reports for the current Wi-Fi, on
      // WifiConstants.serverPort; sendWifiCredentials uses ZeroConfigKeys.devicePort instead.
      api.setUrl("http://" + NetworkUtils.getWifiRouteIp(getActivity()) + ":" + WifiConstants.serverPort);
      EasyHttp.post(this)
              .api(api)
              .body(configData)
              .request(new OnHttpListener<String>() {
                 @Override
                 public void onSucceed(String result) {
                    loadingDialog.dismiss();
                    if (result.contains(ZeroConfigKeys.codeKey)) {
                       String code = DeviceParser.parseCode(result);
                       // The device reports success with code "0"; TextUtils.equals also handles a
                       // null code.
                       if (TextUtils.equals(code, "0")) {
                          ToastUtil.showToast(getActivity(), "配置成功!");
                          Intent intent = new Intent();
                          intent.putExtra(ZeroConfigKeys.resultTextKey, getString(R.string.zhejaing_complete_wireless));
                          PlaceHolderActivity.startFragment(ConfigResultActivity.class, intent);
                          // Result 1002 tells a caller that used request 1001 to close as well, as
                          // WifiCredentialFragment does.
                          setResultCode(1002);
                          finishHost();
                       } else {
                          ToastUtil.showToast(getActivity(), "配置失败:" + DeviceParser.parseMessage(result));
                          //如果选择的网络模式失败，弹出连接模式选择框继续连接
                          connectWayDialog.show();
                       }

                    } else {
                       ToastUtil.showToast(getActivity(), getString(R.string.msg_error) + result);
                    }
                 }

                 @Override
                 public void onFail(Exception e) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getActivity(), "onFailure 数据异常:" + e.toString());
                 }
              });
   }

   /**
    * 发送wifi名称和密码到摄像机
    */
   private void sendWifiCredentials() {
      //1、获取ap模式下默认ip地址
      String defaultIp = NetworkUtils.getWifiRouteIp(getActivity());
      ConnectWifiApi api = new ConnectWifiApi();
      api.setUrl("http://" + defaultIp + ":" + ZeroConfigKeys.devicePort);

      EasyHttp.post(this)
              .api(api)
              .body(DeviceParser.buildWifiConfig(wifiName, wifiPassword))
              .request(new OnHttpListener<String>() {
                 @Override
                 public void onSucceed(String result) {
                    loadingDialog.dismiss();
                    // An empty reply, or one without the code key, is shown as an error.
                    if (!TextUtils.isEmpty(result) && result.contains(ZeroConfigKeys.codeKey)) {
                       String code = DeviceParser.parseCode(result);
                       if (TextUtils.equals(code, "0")) {
                          ToastUtil.showToast(getActivity(), getString(R.string.wifi_connect_success));
                          Intent intent = new Intent();
                          intent.putExtra(ZeroConfigKeys.resultTextKey, getString(R.string.zhejaing_complete_wireless));
                          PlaceHolderActivity.startFragment(ConfigResultActivity.class, intent);
                          setResultCode(1002);
                          finishHost();
                       } else {
                          ToastUtil.showToast(getActivity(), getString(R.string.msg_error) + DeviceParser.parseMessage(result));
                       }
                    } else {
                       ToastUtil.showToast(getActivity(), getString(R.string.msg_error) + result);
                    }
                 }

                 @Override
                 public void onFail(Exception e) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getActivity(), "onFailure 数据异常:" + e.toString());
                 }
              });
   }

   @Override
   public void onButtonClick(CustomLayoutDialog dialog, View view) {
      switch (view.getId()) {
         case R.id.tv_dhcp: {
            connectWayDialog.dismiss();
            //dhcp
            loadingDialog.show();
            loadingDialog.setMessage("摄像机联网方式下发中...");
            // DHCP needs no input, so its config is sent straight away.
            sendConfigData(DeviceParser.buildDhcpConfig());
         }
         break;
         case R.id.tv_ip: {
            connectWayDialog.dismiss();
            //ip
            if (networkType == 5) {
               //需要输入ip地址，同时有默认的掩码和网关
               ipInputDialog.show();
               ipInputDialog.fillDefaultDns();
            } else {
               //需要输入ip地址、子网掩码、网关
               ipInputDialog.show();
            }

         }
         break;
         case R.id.tv_cancle: {
            connectWayDialog.dismiss();
         }
         break;
         default:
            break;
      }
   }

   @Override
   public void onConfirm(WifiSettingDialog dialog) {
      List<String> contents = ipInputDialog.getInputs();
      // When getInputs returns null, the dialog stays open and nothing is sent.
      if (contents != null) {
         ipInputDialog.dismiss();
         loadingDialog.show();
         loadingDialog.setMessage("摄像机联网方式下发中...");
         // The four inputs are passed in the order the dialog returns them.
         sendConfigData(DeviceParser.buildStaticIpConfig(contents.get(0), contents.get(1), contents.get(2), contents.get(3)));
      }
   }
}
