package com.belvilor.platcommon.zeroconfig;

/**
 * Keys, request codes and wire markers shared by the camera network set-up screens.
 */
public final class ZeroConfigKeys {

    private ZeroConfigKeys() {
    }

    /** Return from the system Wi-Fi settings (differs from the 1001/1002 page codes). */
    public static final int REQUEST_WIFI_SETTINGS = 1003;

    /** Return from the system location settings. */
    public static final int REQUEST_LOCATION_SETTINGS = 1004;

    /** Text a QR scan returns. */
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

    /** The text ConfigResultActivity shows; every writer uses this one key. */
    public static final String resultTextKey = "RESULT_TEXT";
    public static final String EXTRA_COMPLETE_TEXT = resultTextKey;
    public static final String EXTRA_RESULT_MESSAGE = resultTextKey;

    /** The camera serial number handed from the SN page to the device page. */
    public static final String KEY_SERIAL_NUMBER = "SERIAL_NUMBER";
    public static final String EXTRA_SN = KEY_SERIAL_NUMBER;

    /** A camera reply to a configuration request holds this element ... */
    public static final String RESPONSE_TAG = "<Response>";

    /** ... with its result code in this element ("0" = done). */
    public static final String codeKey = "<Code>";

    /** HTTP port of the camera for Wi-Fi credentials in AP mode. */
    public static final int devicePort = 8090;
}
