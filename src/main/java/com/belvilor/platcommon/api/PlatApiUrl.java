package com.belvilor.platcommon.api;

/**
 * 平台接口地址
 *
 */
public interface PlatApiUrl {
    /** 获取设备列表 */
    String DEVICE_LIST = "/uas/v1/api/ocfg/device/list";

    /** 上传设备 */
    String DEVICE_REPORT = "/uas/v1/api/ocfg/device/report";


    /** 查询摄像头状态 */
    String CAMERA_ISBINDING = "/uas/v1/api/ocfg/device/isbinding";

    /**
     * 解绑设备.
     */
    String CAMERA_UNBIND = "/uas/v1/api/ocfg/device/unbind";

    /**
     * 获取日志列表.
     */
    String GET_LOG_LIST = "/uas/v1/api/udc/log/list";

    /** ar眼镜列表 */
    String AR_LIST = "/mss/v1/api/oba/ar-alive/list";

    /**
     * 人像识别列表
     */
    String FACE_LIST = "/uas/v1/api/acc/face/list";

    /**
     * 车辆列表
     */
    String VEHICLE_LIST = "/uas/v1/api/acc/vehicle/list";

    /**
     * 上报行为
     */
    String REPORT_USAGE = "/uas/v1/api/dac/report/usage";

    /**
     * 上报隐私协议
     */
    String API_USER_AGREEMENT = "/uas/v1/api/report/usage/agreement";

    /**
     * 查询用户隐私协议
     */
    String API_USER_AGREEMENT_LIST = "/uas/v1/api/usage/agreement/list";

    /**
     * 获取平台地址
     */
    String API_PLATFORM_INFO = "/uas/v1/api/uvs/platform/info";

    /**
     * bulletin top
     **/
    String API_BULLETIN_LIST_SHOW = "/uas/v1/api/bms/announce/notify-topN";

    /**
     * bulletin detail
     **/
    String API_BULLETIN_DETAIL = "/uas/v1/api/bms/announce/info";

    /**
     * 获取对讲推流
     **/
    String API_AUDIO_TALK = "/uas/v1/api/audio/talk";

    /**
     * 根据对讲密文数据获取直播流.
     **/
    String API_PHONE_START_LIVE = "/uas/v1/api/media/phone/live/start";

    /**
     * 版本升级检查.
     **/
    String API_UPGRADE_CHECK = "/uas/v1/api/version/check";

    /**
     * 重新获取推流地址
     **/
    String API_RESTART_PUSH_LIVE = "/uas/v1/api/media/phone/live/restart";

    /**
     * 加密登录
     **/
    String API_ENCRYPT_LOGIN = "/uas/v1/api/user/encrypt/login";

    /**
     * 加密发送短信验证码
     **/
    String API_ENCRYPT_SMSCODE = "/uas/v1/api/smscode/encrypt/fetch";
}
