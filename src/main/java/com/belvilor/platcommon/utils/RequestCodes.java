package com.belvilor.platcommon.utils;

/**
 * Activity请求码及操作
 */
public interface RequestCodes {

    /**
     * 成功
     */
    int STATUS_SUCCESS = 0;
    /**
     * 失败
     */
    int STATUS_FAILURE = 1;
    /**
     * 取消
     */
    int STATUS_CANCEL = 2;

    /**
     * 正常模式
     */
    int MODE_NORMAL = 0;
    /**
     * 交替模式
     */
    int MODE_ALT = 1;

    /**
     * 弹出图片编辑器
     */
    int REQUEST_PICK_IMAGE = 1001;

    /**
     * 弹出拍照页面
     */
    int REQUEST_TAKE_PHOTO = 1002;

    /**
     * 拉出录像
     */
    int REQUEST_PICK_VIDEO = 1003;

    /**
     * 弹出扫码页面
     */
    int REQUEST_SCAN = 2001;

    /**
     * 拍照
     */
    int REQUEST_CAPTURE = 2002;

    /**
     * 录像
     */
    int REQUEST_RECORD = 2003;

    /**
     * 弹出登录页面
     */
    int REQUEST_LOGIN = 3001;

    /**
     * 请求登出
     */
    int REQUEST_LOGOUT = 3002;

    /**
     * 请求设置
     */
    int REQUEST_SETTINGS = 3003;


    /**
     * 个人资料
     */
    int REQUEST_PROFILE = 3004;

    /**
     * 预览上墙
     */
    int REQUEST_PREVIEW = 5001;

    /**
     * 录像回放
     */
    int REQUEST_PLAYBACK = 5002;

    /**
     * 选择图片
     */
    int REQUEST_ALBUM = 4001;

    /**
     * 裁剪图片
     */
    int REQUEST_CROP = 4002;

    /**
     * 上传任务
     */
    int REQUEST_UPLOAD = 6001;

}
