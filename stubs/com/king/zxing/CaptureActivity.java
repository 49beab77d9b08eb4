// Stand-in for ZXingLite 1.1.x (com.king.zxing.CaptureActivity): a scan screen that shows
// getLayoutId() (with views surfaceView, viewfinderView and ivTorch) and runs a CaptureHelper.
package com.king.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

public class CaptureActivity extends Activity implements OnCaptureCallback {
    private CaptureHelper captureHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        SurfaceView surfaceView = findViewById(id("surfaceView"));
        ViewfinderView viewfinderView = findViewById(id("viewfinderView"));
        View ivTorch = findViewById(id("ivTorch"));
        captureHelper = new CaptureHelper(this, surfaceView, viewfinderView, ivTorch);
        captureHelper.setOnCaptureCallback(this);
        captureHelper.onCreate();
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    public int getLayoutId() {
        // Found by name in the app's package, so this is 0 unless the app defines a zxl_capture
        // layout; ZXingLite ships that layout itself.
        return getResources().getIdentifier("zxl_capture", "layout", getPackageName());
    }

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    @Override
    public boolean onResultCallback(String result) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureHelper.onDestroy();
    }
}
