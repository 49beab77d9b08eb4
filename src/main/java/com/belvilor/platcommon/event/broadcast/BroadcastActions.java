/*
 * Intent action strings shared by senders and receivers of the local broadcasts, for example with
 * AppBroadcastManager.sendAction and registerReceiver.
 */
package com.belvilor.platcommon.event.broadcast;

/**
 * 应用中使用的广播类型
 */
public interface BroadcastActions {

    /**
     * 更新主界面tab提示
     */
    String ACTION_UI_TAB_TIP = "com.belvilor.product.UI_ACTION_TAB_TIP";

    /**
     * 更新设备列表事件
     */
    String ACTION_DEVICE_LIST_CHANGED = "com.belvilor.product.DEVICE_LIST_CHANGED_ACTION";

    /**
     * 摄像机状态变更
     */
    String ACTION_CAMERA_STATUS_CHANGED = "com.belvilor.product.CAMERA_STATUS_CHANGED_ACTION";

    /**
     * 网络连接状态变更事件
     */
    String ACTION_CONNECTION_CHANGED = "com.belvilor.product.EVENT_CONNECTION_CHANGED";

    /**
     * Receivers match these strings exactly, so a change here must be made on both the sending and
     * receiving sides.
     */
    String ACTION_VOD_INFORMATION_UPDATE = "com.belvilor.product.VOD_ACTION_INFORMATION_UPDATE";

    String ACTION_VOD_UPLOAD_FINISH = "com.belvilor.product.VOD_ACTION_UPLOAD_FINISH";


    /**
     * 更新会员状态
     */
    String ACTION_VIP_STATUS_UPDATE = "com.belvilor.product.VIP_ACTION_STATUS_UPDATE";

}
