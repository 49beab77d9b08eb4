package com.belvilor.platcommon.api;

/**
 * 错误码定义
 *
 */

public interface BelvilorError {

    /** ***************************** local error ************************************ */
    /** API 错误码的基础值 */
    int API_ERROR_BASE = 100000;
    /** 操作成功 */
    int SUCCESS = 0;
    /** 操作失败 */
    int FAIL = -1;

    /** API 参数错误 */
    int API_PARAM_ILLEGAL = API_ERROR_BASE + 2001;
    /** API 状态错误 */
    int API_STATE_ILLEGAL = API_ERROR_BASE + 2002;
    /** API 执行失败 */
    int API_CALL_FAIL = API_ERROR_BASE + 2003;
    /** URL格式错误 或 监控设备编码或URL格式错误 */
    int PARAMETER_ERROR = API_ERROR_BASE + 9;


    /** ***************************** server error ************************************ */

    /** 未授权 */
    int HTTP_UNAUTHORIESD = 401;

    /** 预览摄像头离线 */
    int ERROR_CAMERA_OFFLINE = 3100006;

    /** 无摄像头权限 */
    int ERROR_PERMISSION = 3100003;

    /** 响应解析失败 */
    int ERROR_PARSE_FAIL = 3100007;

    /** 摄像头已经被停用 */
    int ERROR_CAMERA_STOPPED = 3100018;

    /** 摄像头不存在 */
    int ERROR_CAMERA_NOT_EXIST = 3100017;


    /** USER CLIENT manager */
    int USER_NO_LIVE_RIGHT = 100013;
    int CLIENT_NOT_ACTIVE = 100018;
    int CLIENT_IS_STOPPED = 100019;
    int CLIENT_DELETE = 100020;
    int USER_NOT_EXIST = 100021;
    /**
     * Values in this block are neither consecutive nor ordered (100016 comes after 100021), so
     * check the whole interface for clashes before adding one.
     */
    int USER_NO_CU_RECORD_RIGHT = 100016;

    //IOT异常
    /** 相机已解绑 */
    int ACS_DEVICE_DELETED_ERROR = 200015;
    /** 相机已停用 */
    int ACS_DEVICE_STOPPED_ERROR = 200016;
    /** 客户端已删除 */
    int ACS_CLIENT_DELETED_ERROR = 200013;
    /** 云台已锁定 */
    int ACS_PTZ_LOCKED_BY_OTHERS_ERROR = 200017;
    /** 客户端已停用 */
    int ACS_CLIENT_STOPPED_ERROR = 200012;
    int ACS_DEVICE_OFFLINE_ERROR = 200014; //设备离线,设备不在线

    /** ACS 相关错误 */
    int ACS_UNKNOW_ERROR = 100001; // 未知错误
    /**
     * These 100001–100008 codes share the 1000xx range with the local codes built on
     * API_ERROR_BASE. For example, PARAMETER_ERROR = 100000 + 9 = 100009, so the number alone
     * doesn't tell a local error from a server one.
     */
    int ACS_DB_ERROR = 100002; // 数据库错误
    int ACS_NETWORK_ERROR = 100003; // 网络层异常
    int ACS_RPC_ERROR = 100004; // RPC操作失败
    int ACS_PROTOCOL_PARSE_ERROR = 100005; // 消息解析错误，无效的协议
    int ACS_PARAM_ERROR = 100006; // 消息解析错误，无效的参数
    int ACS_TIMEOUT_ERROR = 100007; // 消息请求超时异常
    int ACS_UNSUPPORT_MSG_TYPE_ERROR = 100008; // 消息类型不支持异常


    /** 登录错误 */
    // 不要编辑此段代码,除非更改了对应后台错误码定义
    int ACS_USERNAME_OR_PASSWORD_ERROR = 200001; // 用户名或密码错误
    int ACS_USER_STOPPED_ERROR = 200002; // 用户账号被禁用
    int ACS_USER_LOCKED_ERROR = 200003; // 用户账号被锁定
    int ACS_USER_LOGINNAME_EXPIRED_ERROR = 200004; // 用户账号过期
    int ACS_USER_EXCEED_SESSION_MAXNUM_ERROR = 200005; // 用户登录数量过多
    int ACS_NO_LIVE_RIGHT_ERROR = 200006; // 无预览权限
    int ACS_NO_PTZ_RIGHT_ERROR = 200007; // 无云台权限
    int ACS_NO_PU_RECORD_RIGHT_ERROR = 200008; // PU录像权限不足
    int ACS_NO_PLAT_RECORD_RIGHT_ERROR = 200009; // 平台录像权限不足
    int ACS_NO_QUERY_ALARM_RIGHT_ERROR = 200010; // 无查询报警权限
    int ACS_CLIENT_UNACTIVATED_ERROR = 200011; // 客户端未认证
    // 编辑结束

    /** PTZ 操作相关错误 */
    int ACS_PTZ_UNLOCKED_ERROR = 200019; // 云台未加锁
    /**
     * Together with ACS_PTZ_LOCKED_BY_OTHERS_ERROR (200017), the values 200017–200019 separate
     * three states: locked by others, locked by this client, and not locked.
     */
    int ACS_PTZ_LOCKED_BYSELF_ERROR = 200018; // 云台已加锁
    int ACS_PTZ_OPERATE_ERROR = 200020; // 操作失败
    int ACS_PTZ_CMD_UNSUPPORT_ERROR = 200021; // 云台不支持响应的控制命令
    int ACS_URL_INVALID_ERROR = 200022; // URL 不合法

    /** 巡航操作相关错误码 */
    int ACS_MODE_TRACK_INDEX_NOT_EXIST_ERROR = 200023; // 名称为空或为长度大于63的字符串
    int ACS_SET_CRUISE_TRACK_ERROR = 200025; // 设置预置位失败
    int ACS_GET_CRUISE_TRACK_ERROR = 200026; // 获取预置位失败
    int ACS_CRUISE_TRACK_NUMBER_ERROR = 200027; // 预置位编号不在1-255范围内
    /**
     * Declared out of numeric order, so the cruise codes cover 200023–200028 without gaps; the
     * next free value is 200029.
     */
    int ACS_CRUISE_TRACK_NOT_EXIST_ERROR = 200024; // 预置位未能在设备中找到
    int ACS_CRUISE_TRACK_EXCEED_MAXNUM_ERROR = 200028; // 超过预置位数量最大限制
}
