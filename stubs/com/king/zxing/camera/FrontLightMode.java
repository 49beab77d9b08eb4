// Stand-in for ZXingLite 1.1.x (com.king.zxing.camera.FrontLightMode): torch modes.
package com.king.zxing.camera;

public enum FrontLightMode {
    ON, AUTO, OFF
}
