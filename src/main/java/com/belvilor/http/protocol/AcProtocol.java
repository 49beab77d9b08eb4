package com.belvilor.http.protocol;

/**
 * 平台接口地址
 */
public interface AcProtocol {

    /** 登录 */
    String USER_LOGIN = "/uas/v1/api/user/login";
    /** 手机号登录 */
    String USER_LOGIN_BY_PHONE = "/uas/v1/api/user/mobile/login";
    /** 刷新token */
    String USER_TOKEN = "/uas/v1/api/user/token";
    /** 退出登录 */
    String USER_LOGOUT = "/uas/v1/api/user/logout";
    /** 心跳 */
    String USER_HEARTBEAT = "/uas/v1/api/user/heartbeat";
    /** 登录记录 */
    String USER_LOGIN_RECORD = "/uas/v1/api/user/login/record";

    /** 图片验证码 */
    String CAPTCHA_FETCH = "/uas/v1/api/captcha/fetch";
    /** 短信验证码 */
    String SMS_CODE_FETCH = "/uas/v1/api/smscode/fetch";
    /** 短信验证码(旧) */
    String SMS_CODE_SEND = "/uas/v1/api/udc/smscode/send";
    /** 登录短信发送判断(旧) */
    String SMS_CODE_JUDGE = "/uas/v1/api/smscode/judge";
    /** 邮箱验证码 */
    String EMAIL_CODE_FETCH = "/uas/v1/api/emailcode/fetch";

    /** 密码规则 */
    String PASSWD_RULE = "/uas/v1/api/udc/management/passwd/rule";
    /** 修改密码 */
    String PASSWD_CHANGE = "/uas/v1/api/udc/management/passwd";
    /** 重置密码 */
    String PASSWD_RESET = "/uas/v1/api/udc/management/passwd/reset";
    /** 通过邮箱重置密码 */
    String PASSWD_RESET_BY_EMAIL = "/uas/v1/api/udc/management/passwd/reset-by-email";
    /** 重置密码(旧) */
    String PASSWD_RESET_OLD = "/uas/v1/api/udc/user/passwd/reset";
    /** 修改别名 */
    String USER_ALIAS_MODIFY = "/uas/v1/api/udc/user/alias/modify";
    /** 修改手机号 */
    String USER_MOBILE_MODIFY = "/uas/v1/api/udc/user/mobile/modify";
    /** 修改手机号(旧) */
    String USER_MOBILE_RESET = "/uas/v1/api/udc/user/mobile/reset";
    /** 修改手机号验证码(旧) */
    String USER_MOBILE_SMS_CODE = "/uas/v1/api/udc/user/mobile/smscode";
    /** 校验手机验证码(旧) */
    String USER_MOBILE_CHECK = "/uas/v1/api/udc/user/mobile/check";
    /** 用户权限 */
    String USER_PERMISSION_LIST = "/uas/v1/api/udc/user/permission/list";

    /** 设备树 */
    String DEVICE_TREE = "/uas/v1/api/udc/device/tree";
    /** 设备树节点位置 */
    String DEVICE_TREE_LOCATION = "/uas/v1/api/udc/device/location";

    /** 收藏夹列表 */
    String FAVORITE_LIST = "/uas/v1/api/udc/favorite/list";
    /** 收藏设备列表 */
    String FAVORITE_CAMERA_LIST = "/uas/v1/api/udc/favorite/camera/list";
    /** 新增收藏夹 */
    String FAVORITE_ADD = "/uas/v1/api/udc/favorite/add";
    /** 删除收藏夹 */
    String FAVORITE_DELETE = "/uas/v1/api/udc/favorite/delete";
    /** 收藏/取消收藏设备 */
    String FAVORITE_COLLECT = "/uas/v1/api/udc/favorite/collect";

    /** 摄像头详情 */
    String CAMERA_INFO = "/uas/v1/api/uvs/camera/info";
    /** 修改摄像头信息 */
    String CAMERA_MODIFY = "/uas/v1/api/uvs/camera/modify";
    /** 同步摄像头状态 */
    String CAMERA_STATUS_SYNC = "/uas/v1/api/uvs/camera/status/sync";
    /** 地图摄像头位置 */
    String CAMERA_LOCATION_LIST = "/uas/v1/api/uvs/camera/location/list";
    /** 摄像头方位角 */
    String CAMERA_AZIMUTH = "/uas/v1/api/uvs/camera/azimuth";

    /** 云台控制 */
    String DEV_PTZ = "/uas/v1/api/dev/ptz";

    /** 实时视频地址 */
    String MEDIA_LIVE = "/uas/v1/api/media/live";
    /** 对讲地址 */
    String AUDIO_TALK = "/uas/v1/api/audio/talk";
    /** 录像列表 */
    String RECORD_LIST = "/uas/v1/api/media/record/list";
    /** 录像播放地址 */
    String RECORD_URL = "/uas/v1/api/media/record/url";

    /** 告警列表 */
    String ALARM_LIST = "/uas/v1/api/alarm/list";
    /** 录像告警列表 */
    String ALARM_LIST_EX = "/uas/v1/api/alarm/list-ex";
    /** 告警推送列表 */
    String ALARM_PUSH_LIST = "/uas/v1/api/alarm/push/list";
    /** 告警分组 */
    String ALARM_GROUP_LIST = "/uas/v1/api/alarm/group/list";
    /** 告警类型 */
    String ALARM_TYPE_LIST = "/uas/v1/api/alarm/type/list";
    /** 告警图片/视频地址 */
    String ALARM_SNAP_URL = "/uas/v1/api/alarm/snap/url";
    /** 告警确认 */
    String ALARM_CONFIRM = "/uas/v1/api/alarm/confirm";
    /** 告警复核 */
    String ALARM_CHECK = "/uas/v1/api/alarm/check";
    /** 设备告警统计 */
    String ALARM_DEVICE_STATISTICS = "/uas/v1/api/alarm/device/statistics";
    /** 告警电话 */
    String ALARM_PHONE = "/uas/v1/api/alarm/phone";
    /** 告警电话设置 */
    String ALARM_PHONE_SET = "/uas/v1/api/alarm/phone/set";
}
