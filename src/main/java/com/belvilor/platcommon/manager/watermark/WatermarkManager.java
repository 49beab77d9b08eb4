/*
 * Keeps the current watermark data in one shared instance. The static update replaces the data,
 * and clear drops both it and AppInfo's watermark info.
 */
package com.belvilor.platcommon.manager.watermark;

import com.belvilor.platcommon.AppInfo;

import app.watermark.DeviceData;

/**
 * 水印信息管理：保存当前用户的水印数据，退出登录时清除
 */
public class WatermarkManager {

    private static final WatermarkManager INSTANCE = new WatermarkManager();

    /** 当前水印数据 */
    private DeviceData data;

    public static WatermarkManager getInstance() {
        return INSTANCE;
    }

    /**
     * 保存服务端返回的水印数据
     */
    public static void update(DeviceData deviceData) {
        INSTANCE.data = deviceData;
    }

    /**
     * 清除水印数据，之后打开的界面不再添加水印
     */
    public void clear() {
        data = null;
        // Only clear resets AppInfo's watermark info; update does not set it.
        AppInfo.setWatermarkInfo(null);
    }
}
