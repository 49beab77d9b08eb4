package com.belvilor.platcommon.ui.module.me;

/**
 * 分辨率标准
 */

public interface ResolutionLevels {

    /**
     * 普清
     */
    int RESOLUTION_SD = 480;

    /**
     * 高清
     */
    int RESOLUTION_HD = 720;

    /**
     * 全高清
     */
    int RESOLUTION_FHD = 1080;


}
