/*
 * Holds integer constants: numeric codes between 100020 and 100048, three type values and three
 * mode values from 0 to 2, and on/off switch values.
 */
package com.belvilor.platcommon.ui.module.me;

public interface MessageCodes {
    int CODE_100038 = 100038;

    int CODE_100040 = 100040;
    int CODE_100041 = 100041;
    int CODE_100042 = 100042;
    int CODE_100043 = 100043;
    int CODE_100044 = 100044;
    int CODE_100045 = 100045;
    int CODE_100046 = 100046;
    int CODE_100047 = 100047;
    int CODE_100048 = 100048;

    /**
     * The values 0, 1 and 2 equal the view types FunctionMenuAdapter switches on.
     */
    int TYPE_TWO = 2;
    int TYPE_ONE = 1;
    int TYPE_ZERO = 0;

    /**
     * The values 0, 1 and 2 equal the FunItem view modes that FunctionMenuAdapter's rows test.
     */
    int MODE_ZERO = 0;
    int MODE_ONE = 1;
    int MODE_TWO = 2;

    int SWITCH_ON = 1;
    int SWITCH_OFF = 0;

    int CODE_100020 = 100020;
    int CODE_100021 = 100021;
    int CODE_100022 = 100022;

    int CODE_100023 = 100023;
    int CODE_100024 = 100024;
    int CODE_100025 = 100025;
    int CODE_100026 = 100026;

    int CODE_100027 = 100027;
    int CODE_100028 = 100028;
    int CODE_100029 = 100029;
    int CODE_100030 = 100030;
    int CODE_100031 = 100031;

    int CODE_100032 = 100032;
    int CODE_100033 = 100033;
    int CODE_100034 = 100034;
    int CODE_100035 = 100035;
    int CODE_100036 = 100036;
    int CODE_100037 = 100037;
}
