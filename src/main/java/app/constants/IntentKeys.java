/*
 * Holds string keys for passing values between screens as Intent extras, plus one mutable static
 * value. GET_PLAN_NAME and PLAN_NAME share the value "GET_PLAN_NAME", so an extra put under one
 * key is read back under the other.
 */
package app.constants;

/**
 * Intent中传参用的key值
 *
 */
public class IntentKeys {

    // 传输摄像机基本信息
    public static final String GET_CAMERA_INFO = "GET_CAMERA_INFO";

    // 录像计划名称
    public static final String GET_PLAN_NAME = "GET_PLAN_NAME";

    // 录像计划名称（与GET_PLAN_NAME取值相同）
    public static final String PLAN_NAME = "GET_PLAN_NAME";

    // 选择的开始时间
    public static final String SELECTE_START_TIME = "SELECTE_START_TIME";

    // 选择的结束时间
    public static final String SELECTE_END_TIME = "SELECTE_END_TIME";

    // NodeBean的ID
    public static final String NODE_BEAN_ID = "NODE_BEAN_ID";

    // NodeBean的Type
    public static final String NODE_BEAN_TYPE = "NODE_BEAN_TYPE";

	// NodeBean的Name
	public static final String NODE_BEAN_NAME = "NODE_BEAN_NAME";

	// NodeBean的Status
	public static final String NODE_BEAN_STATUS = "NODE_BEAN_STATUS";

	// NodeBean的DeviceType
	public static final String NODE_BEAN_DEVICETYPE = "NODE_BEAN_DEVICETYPE";

    // 选择设备用的标志位判断treeview是否开始选择
    public static final String IS_SHOW_TREE_VIEW = "IS_SHOW_TREE_VIEW";

    // 获取当前登录用户name
    public static final String USER_NAME = "USER_NAME";

    /**
     * Not final and shared through the class for the whole process; it starts as "" and any code
     * can overwrite it.
     */
    public static String tempValue = "";
}
