/*
 * Wraps Universal Image Loader's singleton to show images in ImageViews with preset
 * DisplayImageOptions. Public option sets are built inline. Five private sets are built once at
 * class load by buildOptions, one per LoadOption, and selectOptions maps an option to its set.
 * Every display method first asks shouldReloadImage, which remembers the last requested path in
 * the view's tag and skips a repeat request. Some methods pass the path through UrlUtil.formatUrl,
 * while displayRawImage, loadImage and the displayRaw variants pass it unchanged.
 */
package com.belvilor.platcommon.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belvilor.platcommon.wisdom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.core.util.UrlUtil;

public class ImageLoaderUtil {
    // 透明背景图片
    public static final DisplayImageOptions transparentOptions = new DisplayImageOptions.Builder()//
            .showImageOnLoading(R.drawable.transparent_background)//
            .showImageForEmptyUri(R.drawable.transparent_background)//
            .showImageOnFail(R.drawable.image_default)//
            .resetViewBeforeLoading(false)//
            .delayBeforeLoading(0)//
            .cacheInMemory(true)//
            .cacheOnDisk(true)//
            .build();

    // 默认图片
    public static final DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()//
            .showImageOnLoading(R.mipmap.default_image)//
            .showImageForEmptyUri(R.mipmap.default_image)//
            .showImageOnFail(R.mipmap.default_image)//
            .resetViewBeforeLoading(false)//
            .displayer(new RoundedBitmapDisplayer(10))//
            .delayBeforeLoading(0)//
            .cacheInMemory(true)//
            .cacheOnDisk(true)//
            .build();

    /**
     * Same settings as defaultImageOptions apart from the placeholder, which is used for loading,
     * empty URI and failure alike. RoundedBitmapDisplayer(10) rounds corners with radius 10.
     */
    public static final DisplayImageOptions videoErrorOptions = new DisplayImageOptions.Builder()//
            .showImageOnLoading(R.mipmap.video_error_default)//
            .showImageForEmptyUri(R.mipmap.video_error_default)//
            .showImageOnFail(R.mipmap.video_error_default)//
            .resetViewBeforeLoading(false)//
            .displayer(new RoundedBitmapDisplayer(10))//
            .delayBeforeLoading(0)//
            .cacheInMemory(true)//
            .cacheOnDisk(true)//
            .build();

    /**
     * Like videoErrorOptions, with bg_phone_live_cover as the placeholder.
     */
    public static final DisplayImageOptions liveCoverOptions = new DisplayImageOptions.Builder()//
            .showImageOnLoading(R.mipmap.bg_phone_live_cover)//
            .showImageForEmptyUri(R.mipmap.bg_phone_live_cover)//
            .showImageOnFail(R.mipmap.bg_phone_live_cover)//
            .resetViewBeforeLoading(false)//
            .displayer(new RoundedBitmapDisplayer(10))//
            .delayBeforeLoading(0)//
            .cacheInMemory(true)//
            .cacheOnDisk(true)//
            .build();

    /**
     * Built during static initialization, so every LoadOption maps to a ready options object that
     * all calls share.
     */
    private static final DisplayImageOptions iconOptions = buildOptions(LoadOption.ICON);
    private static final DisplayImageOptions noDelayOptions = buildOptions(LoadOption.NO_DELAY);
    private static final DisplayImageOptions lessDelayOptions = buildOptions(LoadOption.LESS_DELAY);
    private static final DisplayImageOptions delayOptions = buildOptions(LoadOption.DELAY);
    private static final DisplayImageOptions defaultOptions = buildOptions(LoadOption.DEFAULT);

    /**
     * Loading Option
     *
     */
    public enum LoadOption {
        ICON,       // 图标
        NO_DELAY,   // 快速低动画
        LESS_DELAY, // 快速高动画
        DELAY, // 慢速高动画
        DEFAULT // 默认
    }

    /**
     * option must be non-null, since switching on a null enum throws NullPointerException; the
     * path goes through UrlUtil.formatUrl.
     */
    public static void displayImage(ImageView imageView, String path, LoadOption option) {

        DisplayImageOptions defaultOptions = selectOptions(option);
        displayImageWithOptions(imageView, path, defaultOptions);
    }

    /**
     * Same option lookup as displayImage, but the path reaches the loader unchanged.
     */
    public static void loadImage(ImageView imageView, String path, LoadOption option) {
        DisplayImageOptions defaultOptions = selectOptions(option);
        displayRawImageWithOptions(imageView, path, defaultOptions);
    }

    /**
     * Uses the loader's configured default options.
     */
    public static void displayRawImage(ImageView imgView, String uri) {
        //如果控件上还是本张图片，则不需要重新加载，这个性能有一定提升
        if (shouldReloadImage(imgView, uri)) {
            ImageLoader.getInstance().displayImage(uri, imgView);
        }
    }

    /**
     * Formats the path with UrlUtil before loading; the listener and callback variants follow the
     * same pattern with extra listeners.
     */
    public static void displayImageWithOptions(ImageView imageView, String path, DisplayImageOptions defaultOptions) {
        if (shouldReloadImage(imageView, path)) {
            ImageLoader.getInstance().displayImage(UrlUtil.formatUrl(path), imageView, defaultOptions);
        }
    }

    public static void displayDecodedImage(ImageView imageView, String path) {
        if (shouldReloadImage(imageView, path)) {
            ImageLoader.getInstance().displayImage(UrlUtil.formatUrl(path), imageView);
        }
    }

    public static void displayImageWithListener(ImageView imageView, String path,
            DisplayImageOptions defaultOptions, ImageLoadingListener listener) {
        if (shouldReloadImage(imageView, path)) {
            ImageLoader.getInstance().displayImage(UrlUtil.formatUrl(path), imageView, defaultOptions, listener);
        }
    }

    /**
     * The path goes to the loader unformatted.
     */
    public static void displayRawImageWithOptions(ImageView imageView, String path, DisplayImageOptions defaultOptions) {
        if (shouldReloadImage(imageView, path)) {
            ImageLoader.getInstance().displayImage(path, imageView, defaultOptions);
        }
    }

    public static void displayImageWithCallbacks(ImageView imageView, String path,
            DisplayImageOptions defaultOptions, ImageLoadingListener listener, ImageLoadingProgressListener callback) {
        if (shouldReloadImage(imageView, path)) {
            ImageLoader.getInstance().displayImage(UrlUtil.formatUrl(path), imageView, defaultOptions, listener, callback);
        }

    }

    public static void displayRawImageWithListener(ImageView imageView, String path,
            DisplayImageOptions defaultOptions, ImageLoadingListener listener) {
        if (shouldReloadImage(imageView, path)) {
            ImageLoader.getInstance().displayImage(path, imageView, defaultOptions, listener);
        }

    }

    /**
     * 检查image标签是否需要重新加载
     *
     * @param imageView image标签
     * @param uri uri
     *
     * @return true 需要; false 不需要
     *
     */
    private static boolean shouldReloadImage(ImageView imageView, String uri) {
        // The view's tag doubles as the last requested URI. An equal string skips the load, so
        // repeating the same path does not retry a failed load, and any other object stored as the
        // tag is overwritten.
        Object preUri = imageView.getTag();
        if (preUri != null && preUri.equals(uri)) {
            Logger2.debug("not need to load image");
            return false;
        }
        // The tag is set before loading starts, so a second call with the same path during the
        // first load is also skipped. A null path never matches and always triggers a load.
        imageView.setTag(uri);
        return true;
    }

    public static void displayRawImageWithCallbacks(ImageView imageView, String path,
            DisplayImageOptions defaultOptions, ImageLoadingListener listener, ImageLoadingProgressListener callback) {
        if (shouldReloadImage(imageView, path)) {
            ImageLoader.getInstance().displayImage(path, imageView, defaultOptions, listener, callback);
        }

    }

    /**
     * 选择Option
     *
     * @param option Loading Option
     *
     * @return 展示设置
     *
     */
    private static DisplayImageOptions selectOptions(LoadOption option) {
        DisplayImageOptions defaultOptions;
        switch (option) {
            case ICON:
                defaultOptions = iconOptions;
                break;
            case DEFAULT:
                defaultOptions = ImageLoaderUtil.defaultOptions;
                break;
            case DELAY:
                defaultOptions = delayOptions;
                break;
            case LESS_DELAY:
                defaultOptions = lessDelayOptions;
                break;
            case NO_DELAY:
                defaultOptions = noDelayOptions;
                break;
            default:
                // Unreachable for the five current constants; a null option throws
                // NullPointerException at the switch.
                defaultOptions = ImageLoaderUtil.defaultOptions;
                break;
        }

        return defaultOptions;
    }

    /**
     * 创建展示设置
     *
     * @param option Loading Option
     *
     * @return 展示设置
     *
     */
    private static DisplayImageOptions buildOptions(LoadOption option) {

        // Defaults used by DEFAULT and DELAY: power-of-two sampling, ARGB_8888, a 100 ms delay and
        // image_default as the placeholder.
        ImageScaleType scaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        BitmapDisplayer bitmapDisplayer;
        int loadingResId = R.drawable.image_default;

        int delayTime = 100;

        // ICON: no delay, icon_empty_view_loading, 200 ms fade-in. DELAY: 100 ms, fade-in.
        // LESS_DELAY: 10 ms, image_default_alarm, fade-in. NO_DELAY: no delay, no placeholder,
        // plain display. DEFAULT: 100 ms, plain display.
        switch (option) {
            case ICON:
                loadingResId = R.drawable.icon_empty_view_loading;
                delayTime = 0;
                bitmapDisplayer = new FadeInBitmapDisplayer(200);
                break;
            case DELAY:
                loadingResId = R.drawable.image_default;
                bitmapDisplayer = new FadeInBitmapDisplayer(200);
                break;
            case LESS_DELAY:
                loadingResId = R.drawable.image_default_alarm;
                delayTime = 10;
                bitmapDisplayer = new FadeInBitmapDisplayer(200);
                break;
            case NO_DELAY:
                loadingResId = 0;
                delayTime = 0;
                bitmapDisplayer = new SimpleBitmapDisplayer();
                break;
            default:
                loadingResId = R.drawable.image_default;
                bitmapDisplayer = new SimpleBitmapDisplayer();
                break;
        }

        // considerExifParams makes the loader apply EXIF rotation when decoding.
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder().delayBeforeLoading(delayTime)//
                .cacheInMemory(true)//
                .cacheOnDisk(true)//
                .considerExifParams(true)//
                .imageScaleType(scaleType)//
                .bitmapConfig(bitmapConfig)//
                .displayer(bitmapDisplayer);//

        // A zero resource id means no placeholder at all, and the view keeps its previous image
        // while the new one loads.
        if (loadingResId == 0) {
            return build.resetViewBeforeLoading(false).build();
        }

        // Otherwise the view is cleared before loading, and one placeholder serves loading, empty
        // URI and failure.
        return //
                build.resetViewBeforeLoading(true)//
                        .showImageOnLoading(loadingResId)//
                        .showImageForEmptyUri(loadingResId)//
                        .showImageOnFail(loadingResId).build();
    }
}
