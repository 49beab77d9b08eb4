/*
 * Holds integer error codes as public constants. Apart from ERROR_NONE_CODE, each constant's value
 * equals the number in its name, so a code received at runtime can be compared directly against
 * them. The declaration order is not numeric, for example 20019 comes before 20018.
 */
package com.belvilor.platcommon.ui.module.realtime;

/**
 * 错误码定义
 *
 */
public class ErrorCodes {

    public static final int ERROR_20001 = 20001;
    public static final int ERROR_20002 = 20002;
    public static final int ERROR_20003 = 20003;
    public static final int ERROR_20004 = 20004;
    public static final int ERROR_20005 = 20005;
    public static final int ERROR_20006 = 20006;
    public static final int ERROR_20007 = 20007;
    public static final int ERROR_20008 = 20008;
    public static final int ERROR_20009 = 20009;
    public static final int ERROR_20010 = 20010;
    public static final int ERROR_20011 = 20011;
    public static final int ERROR_20012 = 20012;
    public static final int ERROR_20013 = 20013;
    public static final int ERROR_20014 = 20014;
    public static final int ERROR_10008 = 10008;
    public static final int ERROR_10004 = 10004;
    public static final int ERROR_10017 = 10017;
    /**
     * -1 is negative while every other code here is positive, so it can mark the absence of an
     * error code.
     */
    public static final int ERROR_NONE_CODE = -1;

    public static final int ERROR_20015 = 20015;

    public static final int ERROR_20016 = 20016;

    public static final int ERROR_20017 = 20017;

    public static final int ERROR_20019 = 20019;

    public static final int ERROR_20018 = 20018;
}
