// Stand-in for ZXingLite 1.1.x (com.king.zxing.OnCaptureCallback): receives a scanned text.
package com.king.zxing;

public interface OnCaptureCallback {
    /** @return true if the callback handled the result (the capture screen is then not closed) */
    boolean onResultCallback(String result);
}
