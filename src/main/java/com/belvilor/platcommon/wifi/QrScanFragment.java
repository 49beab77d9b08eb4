/*
 * Runs a camera QR scanner and passes the decoded text to SnInfoFragment, or lets the user skip to
 * manual entry. onViewReady binds the views and builds the CaptureHelper, and the lifecycle
 * callbacks forward to that helper. onResultCallback trims a query-style result down to its
 * configId value, opens SnInfoFragment and finishes the host.
 */
package com.belvilor.platcommon.wifi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.wisdom.R;
import com.flyco.roundview.RoundTextView;
import com.king.zxing.ViewfinderView;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;

import com.belvilor.platcommon.utils.Logger2;

public class QrScanFragment extends LazyFragment implements OnCaptureCallback, View.OnClickListener {

   public static final String RESULT_EXTRA = "SCAN_RESULT";
   private RoundTextView inputButton;
   private CaptureHelper captureHelper;
   private SurfaceView surfaceView;
   private ViewfinderView viewfinderView;
   private View torchView;
   /**
    * Substring looked for in the scan result; only results that contain it are trimmed.
    */
   private String configIdKey = "configId";

   @Override
   protected int getLayoutRes() {
      return R.layout.activity_scan_qr;
   }

   @Override
   public int getTitleRes() {
      return R.string.access_to_camera_information;
   }

   /**
    * 从请求参数中获取值
    */
   private String extractParam(String content, String key) {
      // Falls back to the whole content when no part holds the key, or when the matching part has
      // no '='.
      String res = content;
      // The first '&' part that contains the key as a substring wins. For example,
      // "sn=1&configId=abc" gives "abc", and "configId=a=b" gives "a".
      String deviceParams[] = content.split("&");
      if (deviceParams.length == 0) {
         return res;
      }

      for (String param : deviceParams) {
         //包含指定字符串
         if (param.contains(key)) {
            String kv[] = param.split("=");
            if (kv.length > 1) {
               res = kv[1];
            }
            break;
         }
      }

      return res;
   }

   private void handleScanResult(String result) {
      // A null or empty scan is passed on as "".
      if (!TextUtils.isEmpty(result)) {
         if (result.contains(configIdKey)) {
            result = extractParam(result, configIdKey);
         }
      } else {
         result = "";
      }

      returnResult(result);
   }

   private void returnResult(String result) {
      Intent intent = new Intent();
      // true marks the value as scanned; onClick passes false for manual entry.
      intent.putExtra(WifiConstants.snInfoInputKey, true);
      intent.putExtra(WifiConstants.scanInfoInputKey, result);
      PlaceHolderActivity.startFragment(SnInfoFragment.class, intent);
   }

   public void startCapture() {
      captureHelper = new CaptureHelper(getActivity(), surfaceView, viewfinderView, torchView);
      // The callback is set before onCreate, so the helper has its receiver from the start.
      captureHelper.setOnCaptureCallback(this);
      captureHelper.onCreate();
      captureHelper
              .vibrate(true).fullScreenScan(true).supportVerticalCode(true).supportLuminanceInvert(true)
              .framingRectVerticalOffset(500);
   }

   @Override
   protected void onViewReady(View view) {
      super.onViewReady(view);
      inputButton = (RoundTextView) view.findViewById(R.id.rt_input);
      surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
      viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinderView);
      torchView = (View) view.findViewById(R.id.ivTorch);
      inputButton.setOnClickListener(this);

      // Capture starts only here, after the views are found; the lifecycle methods below use the
      // helper this call creates.
      startCapture();
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.rt_input) {
         Intent intent = new Intent();
         intent.putExtra(WifiConstants.snInfoInputKey, false);
         PlaceHolderActivity.startFragment(SnInfoFragment.class, intent);
         finishHost();
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      captureHelper.onDestroy();
   }

   @Override
   public void onPause() {
      super.onPause();
      captureHelper.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
      captureHelper.onResume();
   }

   @Override
   public boolean onResultCallback(String result) {
      Logger2.log(new String[]{"扫码结果 result =" + result});
      handleScanResult(result);
      finishHost();
      return true;
   }
}
