package com.belvilor.platcommon.base;

/**
 * 数据回调接口
 * 
 */
public interface DataCallback {

    /**
     * 数据回调
     * 
     * @param what 消息what值
     * @param data 消息对应值
     */
    void onEvent(int what, Object data);
}
