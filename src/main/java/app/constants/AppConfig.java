package app.constants;

/**
 * 构建配置常量
 * 
 */
public final class AppConfig {
    /**
     * 编译类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Debug模式
     */
    public static final boolean DEBUG = false;

    /**
     * 项目包名
     */
    public static final String PACKAGE_NAME = "com.example.view";

    /**
     * 应用版本号
     */
    public static final int VERSION_CODE = 1;

    /**
     * 应用版本号，显示用
     */
    public static final String VERSION_NAME = "1.0";

}
