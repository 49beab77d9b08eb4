package com.belvilor.platcommon;

/**
 * 云台操作类型
 *
 */
public interface PtzOpCodes
{
    
    /**
     * 停止
     */
    String STOP = "PTZ_STOP";
    
    /**
     * 右
     */
    String RIGHT = "PTZ_RIGHT";
    
    /**
     * 上
     */
    String UP = "PTZ_UP";
    
    /**
     * 下
     */
    String DOWN = "PTZ_DOWN";
    
    /**
     * 左
     */
    String LEFT = "PTZ_LEFT";
    
    /**
     * 右上
     */
    String UP_RIGHT = "PTZ_UP_RIGHT";
    
    /**
     * 右下
     */
    String DOWN_RIGHT = "PTZ_DOWN_RIGHT";
    
    /**
     * 左上
     */
    String UP_LEFT = "PTZ_UP_LEFT";
    
    /**
     * 左下
     */
    String DOWN_LEFT = "PTZ_DOWN_LEFT";
    
    /**
     * 光圈增大
     */
    String LENS_APERTURE_OPEN = "PTZ_LENS_APERTURE_OPEN";
    
    /**
     * 光圈减小
     */
    String LENS_APERTURE_CLOSE = "PTZ_LENS_APERTURE_CLOSE";
    
    /**
     * 镜头放大
     */
    String LENS_ZOOM_IN = "PTZ_LENS_ZOOM_IN";
    
    /**
     * 镜头缩小
     */
    String LENS_ZOOM_OUT = "PTZ_LENS_ZOOM_OUT";
    
    /**
     * 镜头焦距近聚
     */
    String LENS_FOCAL_NEAR = "PTZ_LENS_FOCAL_NEAR";
    
    /**
     * 镜头焦距远聚
     */
    String LENS_FOCAL_FAR = "PTZ_LENS_FOCAL_FAR";
}
