// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): a fix (an Android
// Location) with AMap's error code (0 = success) and info.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String poiName = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getPoiName() {
        return poiName;
    }
}
