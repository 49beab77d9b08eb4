/*
 * Constants that name alarm types as strings, each equal to its own constant name. They are
 * grouped into basic analytics alarms, subtypes of motion, static-object and path alarms, camera
 * built-in and video-quality alarms, AI detections, and online/offline or ON/OFF device states.
 * Three int codes record an alarm's review result. Fields of an interface are implicitly public
 * static final, so callers compare an alarm code with equals against these values. The string
 * constants and the int constants are separate sets and never hold each other's values.
 */
package com.belvilor.platcommon.api.alarm;

/**
 * 告警类型
 */
public interface AlarmType {
    /**
     * The base analytics kinds come first; the subtype groups below add a suffix such as _HUMAN,
     * so ALARM_MOTION and ALARM_MOTION_HUMAN are different strings and an exact match on one never
     * matches the other.
     */
    String ALARM_MOTION = "ALARM_MOTION";   // 移动侦测报警

    String ALARM_DIRECTIONAL_MOTION = "ALARM_DIRECTIONAL_MOTION"; // 方向侦测报警

    String ALARM_PRESENCE = "ALARM_PRESENCE"; // 驻留

    String ALARM_OBJECT_WANDER = "ALARM_OBJECT_WANDER"; // 徘徊

    String ALARM_STATIC_OBJECT = "ALARM_STATIC_OBJECT"; // 静止物体侵扰

    String ALARM_SHIELD = "ALARM_SHIELD"; // 遮挡

    String ALARM_TRIP_LINE = "ALARM_TRIP_LINE"; // 跨栏
    
    /******************** 移动侦测功能告警子类型 ************/
    String ALARM_MOTION_HUMAN = "ALARM_MOTION_HUMAN";
    
    String ALARM_MOTION_VEHICLE = "ALARM_MOTION_VEHICLE";
    
    String ALARM_MOTION_ANIMAL = "ALARM_MOTION_ANIMAL";
    
    String ALARM_MOTION_ACTIVITY = "ALARM_MOTION_ACTIVITY";
    
    String ALARM_MOTION_OTHER = "ALARM_MOTION_OTHER";

    /******************** 静止侦测告警子类型 ************/
    // 静止侦测人员告警
    String ALARM_STATIC_OBJECT_HUMAN = "ALARM_STATIC_OBJECT_HUMAN";

    // 静止侦测机动车告警
    String ALARM_STATIC_OBJECT_VEHICLE = "ALARM_STATIC_OBJECT_VEHICLE";

    // 静止侦测非机动车告警
    String ALARM_STATIC_OBJECT_OTHER = "ALARM_STATIC_OBJECT_OTHER";

    // 越线侦测告警
    String ALARM_PATH = "ALARM_PATH";

    /**
     * The ALARM_PATH subtypes follow the same suffix pattern as the motion and static-object
     * groups, and each is its own exact-match value.
     */
    String ALARM_PATH_HUMAN = "ALARM_PATH_HUMAN";

    String ALARM_PATH_VEHICLE = "ALARM_PATH_VEHICLE";

    String ALARM_PATH_OTHER = "ALARM_PATH_OTHER";

    String ALARM_INTRUSION = "ALARM_INTRUSION"; // 闯入

    /******************** IPC内置告警 ************/
    String ALARM_NO_SIGNAL = "ALARM_NO_SIGNAL"; //信号消失

    String ALARM_NO_REFERENCE = "ALARM_NO_REFERENCE"; //无基准图

    /**
     * ALARM_DISK_FULL_ON here and ALARM_IPC_DISK_FULL_ON further down are different strings, so
     * code that matches one of them does not catch the other.
     */
    String ALARM_DISK_FULL_ON = "ALARM_DISK_FULL_ON"; //磁盘满

    String ALARM_SD_CARD_FAULT = "ALARM_SD_CARD_FAULT"; //SD卡损坏
    /******************** IPC vqd内置告警 ************/
    /**
     * 视频丢失
     */
    String ALARM_MAU_VIDEO_LOST = "ALARM_MAU_VIDEO_LOST";

    /**
     * 伪装遮挡
     */
    String ALARM_MAU_VQD_CAMERACOVERD = "ALARM_MAU_VQD_CAMERACOVERD";

    /**
     * 亮度异常
     */
    String ALARM_MAU_VQD_BRIGHTNESS = "ALARM_MAU_VQD_BRIGHTNESS";

    /**
     * 色偏
     */
    String ALARM_MAU_VQD_COLORCAST = "ALARM_MAU_VQD_COLORCAST";

    /**
     * 画面冻结
     */
    String ALARM_MAU_VQD_FRAMEFROZEN = "ALARM_MAU_VQD_FRAMEFROZEN";

    /**
     * 模糊
     */
    String ALARM_MAU_VQD_BLUR = "ALARM_MAU_VQD_BLUR";

    /**
     * 噪声
     */
    String ALARM_MAU_VQD_SNOWNOISE = "ALARM_MAU_VQD_SNOWNOISE";

    /**
     * 条纹噪声
     */
    String ALARM_MAU_VQD_STRIPENOISE = "ALARM_MAU_VQD_STRIPENOISE";

    /**
     * 画面抖动
     */
    String ALARM_MAU_VQD_SHAKE = "ALARM_MAU_VQD_SHAKE";

    /**
     * 画面过暗
     */
    String ALARM_MAU_VQD_DARKNESS = "ALARM_MAU_VQD_DARKNESS";

    String ALARM_IP_ADDRESS_CONFLICT = "ALARM_IP_ADDRESS_CONFLICT"; // *IP地址冲突

    String ALARM_NETWORK_INTERRUPT = "ALARM_NETWORK_INTERRUPT"; // *网络中断

    String ALARM_MISSING_MSF_FILE = "ALARM_MISSING_MSF_FILE"; // *MSF文件缺失

    String ALARM_MSF_SIZE_ERROR = "ALARM_MSF_SIZE_ERROR"; // *MSF文件容量错误

    /**
     * ALARM_ALL is just one more string in the set; nothing in this interface makes it stand for
     * the other types, so any wildcard meaning comes from the code that checks for it.
     */
    String ALARM_ALL = "ALARM_ALL";

    String ALARM_PEOPLE_GATHERING = "ALARM_PEOPLE_GATHERING"; // 人员聚集

    String ALARM_OBJECT_ABANDONED = "ALARM_OBJECT_ABANDONED"; // 物品遗留

    String ALARM_OBJECT_REMOVAL = "ALARM_OBJECT_REMOVAL"; // 物品拿取

    String ALARM_TYPE_DI = "ALARM_TYPE_DI";

    /**
     * ALARM_TYPE_MOVE_DECTION is a value distinct from ALARM_MOTION, and its spelling must be
     * matched exactly as written.
     */
    String ALARM_TYPE_MOVE_DECTION = "ALARM_TYPE_MOVE_DECTION";

    String ALARM_SPEED = "ALARM_SPEED"; // 快速运动（奔跑）

    String ALARM_TV_SHOW = "ALARM_TV_SHOW";

    /**
     * Review-state codes are ints rather than strings: 0 means not yet handled, 1 a false report
     * and 2 a true report, so a check result of 2 marks the alarm as genuine.
     */
    int ALARM_CHECK_NO  = 0;  //未处理
    int ALARM_CHECK_RESULT_ERROR = 1; //误报
    int ALARM_CHECK_RESULT_TRUE = 2; //真报

    // 物件起
    String ALARM_OBJECT_STARTED = "ALARM_OBJECT_STARTED";

    /************AI告警*******************/

    String ALARM_AI_INTRUSION_DETECTION = "ALARM_AI_INTRUSION_DETECTION"; //入侵检测

    /**
     * Every AI detection constant starts with ALARM_AI_ and no other constant here does, so a
     * prefix check separates them from camera and device alarms; ALARM_AI_CROWD_MASS and
     * ALARM_PEOPLE_GATHERING are still two different values.
     */
    String ALARM_AI_ILLEGAL_PERSONS_DETECTION = "ALARM_AI_ILLEGAL_PERSONS_DETECTION"; //非法人员入侵

    String ALARM_AI_WASTE_GAS = "ALARM_AI_WASTE_GAS"; //废气偷排检测

    String ALARM_AI_CHEFHAT_NOT_WEAR = "ALARM_AI_CHEFHAT_NOT_WEAR"; //厨师未戴帽子检测

    String ALARM_AI_NO_WORK_LICENSE_DETECTION = "ALARM_AI_NO_WORK_LICENSE_DETECTION"; //无证从业检测

    String ALARM_AI_SOLID_WASTE = "ALARM_AI_SOLID_WASTE"; //固废渣土检测

    String ALARM_AI_SEWAGE = "ALARM_AI_SEWAGE"; //废水偷排检测

    String ALARM_AI_CLIMB_DETECTION = "ALARM_AI_CLIMB_DETECTION"; //攀高检测

    String ALARM_AI_CLOTHES_DISARRAY = "ALARM_AI_CLOTHES_DISARRAY"; //工服不整检测

    String ALARM_AI_HELMET_NOT_WEAR = "ALARM_AI_HELMET_NOT_WEAR"; //施工人员未戴安全帽检测

    String ALARM_AI_ILLEGAL_BUILDING = "ALARM_AI_ILLEGAL_BUILDING"; //违章建筑检测

    String ALARM_AI_STRAW_BURNING = "ALARM_AI_STRAW_BURNING"; //露天焚烧检测

    String ALARM_AI_CROWD_MASS = "ALARM_AI_CROWD_MASS"; //人员聚众

    String ALARM_AI_FOREIGN_BODY_DETECTION = "ALARM_AI_FOREIGN_BODY_DETECTION"; //餐食饮品异物检测

    String ALARM_AI_SLEEP_LEAVE_ATWORK_DETECTION = "ALARM_AI_SLEEP_LEAVE_ATWORK_DETECTION"; //脱岗睡岗检测

    String ALARM_AI_RAISE_DUST = "ALARM_AI_RAISE_DUST"; //施工产生扬尘

    String ALARM_AI_VIP_UNRECOGNIZABLE = "ALARM_AI_VIP_UNRECOGNIZABLE"; //外卖人员未认证检测

    String ALARM_AI_MASK_NOT_WEAR = "ALARM_AI_MASK_NOT_WEAR"; //餐厨人员未佩戴口罩检测

    String ALARM_AI_PERSONS_FALL_DETECTION = "ALARM_AI_PERSONS_FALL_DETECTION"; //人员跌倒检测

    String ALARM_AI_STATIC_OBJECT_DETECTION = "ALARM_AI_STATIC_OBJECT_DETECTION"; //库房异物堆积

    String ALARM_AI_WATER_LEVEL_DETECTION = "ALARM_AI_WATER_LEVEL_DETECTION"; //水位检测

    String ALARM_AI_CONSTRUCTION_VEHICLE_DETECTION = "ALARM_AI_CONSTRUCTION_VEHICLE_DETECTION"; //工程车辆停留检测

    String ALARM_AI_RISK_AREA_LOITERING_DETECTION = "ALARM_AI_RISK_AREA_LOITERING_DETECTION"; //危险区域停留检测

    String ALARM_AI_FLOTSAM_DETECTION = "ALARM_AI_FLOTSAM_DETECTION"; //漂浮物检测

    String ALARM_AI_HIGHRISK_AREA_DETECTION = "ALARM_AI_HIGHRISK_AREA_DETECTION"; //危险区域检测

    String ALARM_AI_FIRE_DETECTION = "ALARM_AI_FIRE_DETECTION"; //明火检测

    String ALARM_AI_SMOKE_DETECTION = "ALARM_AI_SMOKE_DETECTION"; //烟雾检测

    /**
     * A state change is reported as two separate values, one for each direction, for cameras and
     * for PU alike.
     */
    String ALARM_CAMERA_OFFLINE = "ALARM_CAMERA_OFFLINE"; //摄像头离线
    String ALARM_CAMERA_ONLINE = "ALARM_CAMERA_ONLINE"; //摄像头上线
    String ALARM_PU_OFFLINE = "ALARM_PU_OFFLINE"; //pu离线
    String ALARM_PU_ONLINE = "ALARM_PU_ONLINE"; //pu上线

    /**
     * These ON/OFF pairs give disk-full, SD-card and disk-fault conditions one code for each
     * state, and the IPC_ variants are different strings from the plain ones declared earlier.
     */
    String ALARM_IPC_DISK_FULL_OFF = "ALARM_IPC_DISK_FULL_OFF";  //ipc硬盘已满
    String ALARM_IPC_DISK_FULL_ON = "ALARM_IPC_DISK_FULL_ON";
    String ALARM_IPC_SD_CARD_FAULT_ON = "ALARM_IPC_SD_CARD_FAULT_ON"; //ipcSD卡损坏
    String ALARM_IPC_SD_CARD_FAULT_OFF = "ALARM_IPC_SD_CARD_FAULT_OFF";
    String ALARM_DISK_FULL_OFF = "ALARM_DISK_FULL_OFF"; //硬盘已满
    String ALARM_DISK_FAULT_ON = "ALARM_DISK_FAULT_ON"; //磁盘故障
    String ALARM_DISK_FAULT_OFF = "ALARM_DISK_FAULT_OFF";
}
