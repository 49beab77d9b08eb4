/*
 * String constants whose values are their own names with the underscores removed; as compile-time
 * constants they are inlined into any code that reads them.
 */
package com.belvilor.platcommon.access;

public class AccessKeys {

    public static final String GB_ACCESS_IP = "GBACCESSIP";

    public static final String GB_ACCESS_PORT = "GBACCESSPORT";

    public static final String ACCESS_PASSWORD = "ACCESSPASSWORD";

    public static final String ACCESS_INTERCONNECT_CODE = "ACCESSINTERCONNECTCODE";

    public static final String THIRD_CAMERA_ID = "THIRDCAMERAID";

    public static final String CAMERA_ID = "CAMERAID";

    public static final String CAMERA_NAME = "CAMERANAME";

}
