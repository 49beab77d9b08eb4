/*
 * Names the integer result codes that API replies can carry, so callers can compare a reply's
 * numeric code with a constant. Each value is a compile-time int constant, so it is inlined
 * wherever it is used.
 */
package com.belvilor.platcommon;

/**
 * 接口返回码
 *
 */
public class ResultCodes
{
    public static final int CODE_515 = 515;
    
    public static final int CODE_101 = 101;
    
    public static final int CODE_102 = 102;
    
    public static final int CODE_108 = 108;
    
    public static final int CODE_110 = 110;
    
    public static final int CODE_116 = 116;
    
    public static final int CODE_118 = 118;
    
    public static final int CODE_145 = 145;
    
    /**
     * This has the same value as CODE_145, so the two cannot both be case labels in one switch,
     * and comparing a code against either gives the same result.
     */
    public static final int CODE_145_ALT = 145;
    
    public static final int CODE_203 = 203;
    
    public static final int CODE_204 = 204;

    public static final int CODE_131 = 131;
    
    public static final int CODE_132 = 132;
    
    public static final int CODE_141 = 141;
    
    public static final int CODE_142 = 142;
    
    public static final int CODE_151 = 151;
    
    public static final int CODE_152 = 152;
    
    public static final int CODE_154 = 154;
    
    public static final int CODE_155 = 155;
    
    public static final int CODE_243 = 243;
    
    public static final int CODE_501 = 501;
    
    public static final int CODE_301 = 301;
    
    public static final int CODE_47 = 47;
    
    public static final int CODE_21 = 21;
    
    public static final int CODE_22 = 22;
    
    public static final int CODE_502 = 502;
    
    public static final int CODE_512 = 512;
}
