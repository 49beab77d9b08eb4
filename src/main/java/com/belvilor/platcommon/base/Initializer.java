package com.belvilor.platcommon.base;

import android.content.Context;

/**
 * 初始化及释放接口
 */
public interface Initializer {
    /**
     * 系统 初始化。不建议在该方法执行耗时的操作
     */
    void init(Context host);

    /**
     * 系统释放
     */
    void release();
}
