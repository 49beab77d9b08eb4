/*
 * QR scanning screen built on the zxing CaptureActivity. The first decoded text is returned to the
 * caller as the EXTRA_SCAN_RESULT extra with RESULT_OK, and the activity then finishes; the close
 * button backs out without a result.
 */
package com.belvilor.platcommon.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.zeroconfig.ZeroConfigKeys;
import com.king.zxing.camera.FrontLightMode;

public class ScanQrActivity extends com.king.zxing.CaptureActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_qr;
    }

    @Override
    public boolean onResultCallback(String result) {
        Intent data = new Intent();
        data.putExtra(ZeroConfigKeys.EXTRA_SCAN_RESULT,result);
        setResult(RESULT_OK,data);
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_close){
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.scan_close).setOnClickListener(this);

        // Sets up the scanner with no beep, with vibration, with an automatic front light using
        // dark and bright thresholds of 45 and 100 lux, with continuous scanning and with
        // inverted-code support.
        getCaptureHelper().playBeep(false)
                .vibrate(true)
                .supportVerticalCode(true)
                .frontLightMode(FrontLightMode.AUTO)
                .tooDarkLux(45f)
                .brightEnoughLux(100f)
                .continuousScan(true)
                .supportLuminanceInvert(true);
    }
}
