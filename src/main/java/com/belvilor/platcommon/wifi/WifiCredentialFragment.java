/*
 * Collects a Wi-Fi name and password and hands them to WifiConnectFragment, which sends them
 * straight to the camera. The name can be typed or picked from WifiListDialog, and an empty
 * password must first be confirmed in passwordDialog. A 1002 result from WifiConnectFragment is
 * passed up with the same code and the host finishes, so the whole setup chain closes.
 */
package com.belvilor.platcommon.wifi;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.dialog.SnInputDialog;
import com.belvilor.platcommon.zeroconfig.view.ClearEditText;
import com.flyco.roundview.RoundTextView;

public class WifiCredentialFragment extends LazyFragment implements View.OnClickListener, SnInputDialog.ActionListener {

   WifiListDialog wifiListDialog;
   SnInputDialog passwordDialog;
   private ClearEditText nameEdit;
   private ClearEditText pswEdit;
   private ImageView selectIcon;
   private ImageView hideIcon;
   private RoundTextView sureButton;

   /**
    * Read from the fields on each confirm click and used by startConnect, including after the
    * empty-password dialog.
    */
   private String wifiName;
   private String wifiPassword;

   /**
    * 启动wifi连接界面
    */
   private void startConnect() {
      Intent intent = new Intent();
      // false makes WifiConnectFragment skip the connection-mode dialogs and send these
      // credentials directly.
      intent.putExtra(WifiConstants.needSelectKey, false);
      intent.putExtra(WifiConstants.wifiNameKey, wifiName);
      intent.putExtra(WifiConstants.wifiPswKey, wifiPassword);
      // Request 1001 is matched in onActivityResult below.
      PlaceHolderActivity.startFragmentForResultWithIntent(this, WifiConnectFragment.class, intent, 1001);

   }

   @Override
   public void onConfirm() {
      // The user accepted an empty password, so wifiPassword stays "" and is sent that way.
      passwordDialog.dismiss();
      startConnect();
   }

   @Override
   public void onCancel() {
      passwordDialog.dismiss();
   }

   @Override
   public int getTitleRes() {
      return R.string.pu_ap_wifi;
   }

   @Override
   protected int getLayoutRes() {
      return R.layout.fragment_ap_wifi;
   }

   @Override
   protected void onViewReady(View view) {
      super.onViewReady(view);
      nameEdit = (ClearEditText) view.findViewById(R.id.wifi_name);
      pswEdit = (ClearEditText) view.findViewById(R.id.wifi_psw);
      selectIcon = (ImageView) view.findViewById(R.id.wifi_select);
      hideIcon = (ImageView) view.findViewById(R.id.wifi_psw_hide);
      sureButton = (RoundTextView) view.findViewById(R.id.rt_sure);

      selectIcon.setOnClickListener(this);
      hideIcon.setOnClickListener(this);
      sureButton.setOnClickListener(this);

      passwordDialog = new SnInputDialog(getActivity(), false);
      passwordDialog.setListener(this);

      wifiListDialog = new WifiListDialog(getBaseActivity());
      // A picked network name replaces whatever was typed in the name field.
      wifiListDialog.setSelectListener(new WifiListDialog.OnWifiSelectListener() {
         @Override
         public void onWifiSelected(String wifiName) {
            nameEdit.setText(wifiName);
            nameEdit.clearFocus();
         }
      });

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only 1001 with 1002 is handled, so a cancelled or failed connect leaves this screen open
      // for another try.
      if (requestCode == 1001 && resultCode == 1002) {
         setResultCode(1002);
         finishHost();
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.wifi_select:{
            wifiListDialog.show();
         }
         break;
         case R.id.rt_sure: {
            wifiName = nameEdit.getText().toString();
            wifiPassword = pswEdit.getText().toString();

            // A name is required; an empty name stops here with a toast.
            if (TextUtils.isEmpty(wifiName)) {
               //请输入wifi名称
               ToastUtil.showToast(getBaseActivity(), getString(R.string.wifi_name_null));
               return;
            }

            if (TextUtils.isEmpty(wifiPassword)) {
               //wifi首页没有密码 需要提示
               //password is empty , if you sure ,continue
               passwordDialog.show();
               // The dialog instance is reused, so its title, description and buttons are set on
               // every show.
               passwordDialog.setTitleText(getString(R.string.wifi_sure_psw));
               passwordDialog.setDescriptionText(null);
               passwordDialog.setButtonTexts(getString(R.string.common_txt_cancel), getString(R.string.common_btn_sure));
            } else {
               startConnect();
            }
         }
         break;
         case R.id.wifi_psw_hide: {
            // The check compares against the shared singleton by identity. Any other method, such
            // as PasswordTransformationMethod, falls to the else branch, so that tap reveals the
            // text.
            if (pswEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
               pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
               hideIcon.setImageResource(R.mipmap.wifi_show);
            } else {
               pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
               hideIcon.setImageResource(R.mipmap.wifi_hide);
            }
         }
         break;

         default:
            break;
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }
}
