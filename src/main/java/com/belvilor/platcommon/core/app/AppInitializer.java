/*
 * Sets up the application's shared services in one fixed sequence and then works out where its
 * files go and which server it talks to. The init call stores the top-level Context. It then
 * starts the environment, error handling, account reset, preferences, the install check, the image
 * loader, saved users and broadcasts, and finally creates four storage directories. Preferences
 * are initialised before the install check and the image loader. The path getters and the server
 * helpers depend on the stored context and preferences, so init must run before them.
 */
package com.belvilor.platcommon.core.app;

import com.belvilor.platcommon.utils.Logger2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.belvilor.platcommon.AppEnvironment;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.module.config.AccountInfo;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.core.error.ErrorHandler;
import com.belvilor.platcommon.session.SessionManager;
import com.belvilor.platcommon.event.broadcast.AppBroadcastManager;
import com.belvilor.platcommon.utils.MediaFileUtils;
import com.belvilor.platcommon.wisdom.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import lib.base.common.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class AppInitializer {


    /**
     * 顶层上下文
     */
    private Context context;

    /**
     * 全局单例
     */
    private static volatile AppInitializer instance;

    /**
     * Creates the single instance the first time it is called and returns the same object after
     * that.
     */
    public static AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    /**
     * 初始化图片加载库imageLoader
     *
     */
    private void initImageLoader() {
        // Every display uses the same placeholder while loading, for an empty URI and on failure.
        // Images start 100 ms after the request, are cached in memory and on disk, and fade in
        // over 200 ms.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_default).showImageForEmptyUri(R.drawable.image_default)
                .showImageOnFail(R.drawable.image_default).resetViewBeforeLoading(true)
                .delayBeforeLoading(100).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200)).handler(new Handler()).build();
        // Memory caching is limited to 480x800 images and the disk cache is capped at 50 MB. This
        // reads the stored context, so it only works after init has set it.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800).diskCacheExtraOptions(480, 800, null).denyCacheImageMultipleSizesInMemory().memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024).defaultDisplayImageOptions(options).writeDebugLogs().build();

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    /**
     * 检查应用的安装状态
     *
     */
    private void checkInstalled() {
        try {
            // Looks up the app's own package. A lookup failure is only logged, and the metadata
            // below is loaded either way.
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(e);
        }

        AppInfo.loadAppMetadata(context);
    }


    public void init(Context context)
    {

        // The context must be stored first, because every later step and each path getter reads
        // it.
        this.context = context;

        Bundle appParam = new Bundle();

        // 初始化环境
        AppEnvironment.init();

        ErrorHandler.getInstance().init(this.context);

        AccountInfo.getInstance().reset();

        // 初始化应用配置
        AppPreferences.getInstance().init(this.context);

        // 检测安装应用
        checkInstalled();

        // 初始化图片加载
        initImageLoader();

        SessionManager.getInstance().loadUserList();

        AppBroadcastManager.getInstance().init(context);

        // 创建应用目录
        MediaFileUtils.createDir(getFilePath());
        // Each path ends with a separator, so files can be appended directly. The same getters are
        // public so callers get the directories created here.
        MediaFileUtils.createDir(getConfigPath());
        MediaFileUtils.createDir(getLogPath());
        MediaFileUtils.createDir(getCachePath());

        // Runs last, once all directories exist. It is empty here, so it serves as a hook for
        // subclasses.
        onInitDone();
    }



    /**
     * @return 获取缓存路径
     *
     */
    public String getCachePath() {

        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available. The fallback
        // then gives <external storage>/Android/data/<package>/cache/vendor/.
        if (cacheDir == null) {
            return buildStoragePath("vendor", true);
        } else {
            return StringUtils.concat(cacheDir.getPath(), "/vendor/");
        }
    }

    /**
     * @return 获取配置文件路径
     *
     */
    public String getConfigPath() {
        // The same null fallback as getCachePath applies here. For example, a missing "config" dir
        // gives <external storage>/Android/data/<package>/files/config/.
        File internalDir = context.getExternalFilesDir("config");
        if (internalDir == null) {
            return buildStoragePath("config", false);
        } else {
            return StringUtils.concat(internalDir.getPath(), File.separator);
        }
    }

    /**
     * @return 获取文件路径
     *
     */
    public String getFilePath() {
        File internalDir = context.getExternalFilesDir("file");
        if (internalDir == null) {
            return buildStoragePath("file", false);
        } else {
            return StringUtils.concat(internalDir.getPath(), File.separator);
        }
    }

    /**
     * @return 获取日志路径
     *
     */
    public String getLogPath() {
        File internalDir = context.getExternalFilesDir("log");

        if (internalDir == null) {
            return buildStoragePath("log", false);
        } else {
            return StringUtils.concat(internalDir.getPath(), File.separator);
        }
    }

    /**
     * @return 获取用户配置的服务端ip地址
     *
     */
    public String getServerIp() {
        // A missing key and a stored empty string both resolve to the built-in default, so callers
        // never receive an empty address from here.
        String ip = AppPreferences.getInstance().getString("server_ip_s",
                StringUtils.nullToEmpty("203.0.113.10"));
        if (StringUtils.isEmpty(ip)) {
            ip = StringUtils.nullToEmpty("203.0.113.10");
        }
        return ip;
    }

    /**
     * 根据ip生成服务地址
     *
     * @param serverIp ip
     */
    public String buildServerUrl(String serverIp) {

        // An empty address yields "" instead of a malformed URL.
        if (StringUtils.isEmpty(serverIp)) {
            Logger2.debug("#####ip is empty.#####");
            return "";
        }


        // 服务端端口号
        String defPort = StringUtils.nullToEmpty("10002");

        if ("10000".equals(defPort)) {
            // HTTP端口只可能为10000
            return StringUtils.concat("http://", serverIp, ":", "10000");
        } else if ("10002".equals(defPort)) {
            // 若为HTTPS, 此端口固定为10002
            return StringUtils.concat("https://", serverIp, ":", "10002");
        } else {
            return StringUtils.concat("http://", serverIp, ":", "10000");
        }

    }

    /**
     * 获取上下文
     *
     */
    public Context getContext() {
        return context;
    }

    /**
     * @param folder
     * @return 存储路径 /Android/data/package/[cache|files]/[folder]
     */
    private String buildStoragePath(String folder, boolean isCache) {
        // Chooses between the cache and files subtrees so the result mirrors the layout of the
        // app-specific directories it stands in for.
        String typeDir = isCache ? "/cache/" : "/files/";

        return StringUtils.concat(Environment.getExternalStorageDirectory().getPath(), "/Android/data/",
                context.getPackageName(), typeDir, folder, File.separator);
    }


    public void onInitDone() {

    }



}
