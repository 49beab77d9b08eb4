package com.belvilor.platcommon.ui.module.me;

/**
 * 状态码
 */
public interface StatusCodes {
    /**
     * 正常
     */
    int STATUS_NORMAL = 1;
    /**
     * 警告
     */
    int STATUS_WARNING = 2;
    /**
     * 异常
     */
    int STATUS_ERROR = 3;
}
