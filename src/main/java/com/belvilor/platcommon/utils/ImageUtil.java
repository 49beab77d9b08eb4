/*
 * Writes a Bitmap as a PNG into the app's external cache directory, and grabs a frame from a video
 * to save the same way. extractVideoFrame feeds its frame into saveBitmap. Both methods return the
 * saved file's absolute path, or null when any step fails.
 */
package com.belvilor.platcommon.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.belvilor.platcommon.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 视频图片处理类
 */
public class ImageUtil {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static ImageUtil instance;

    /**
     * 获取单例
     *
     * @return ImageUtil
     */
    public static ImageUtil getInstance() {
        if (instance == null) {
            synchronized (ImageUtil.class) {
                if (instance == null) {
                    instance = new ImageUtil();
                }
            }
        }

        return instance;
    }

    /**
     * 保存位图
     *
     * @param bmp bitmap
     * @return String
     */
    public String saveBitmap(Bitmap bmp, String fileName) {
        if (bmp == null) {
            return null;
        }
        File cacheDir = MyApplication.getAppContext().getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, so nothing is
        // written.
        if (cacheDir == null) {
            return null;
        }
        File file = new File(cacheDir, fileName + ".png");
        // An existing file of the same name is removed first, so the new image replaces it.
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 90 has no effect on the output.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                return null;
            }
            out.flush();
        } catch (FileNotFoundException e) {
            System.out.println("exception =" + e.toString());
            return null;
        } catch (IOException e) {
            System.out.println("exception =" + e.toString());
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 抽取视频帧快照
     *
     * @param path 视频路径
     * @return String
     */
    public String extractVideoFrame(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // API level 14 and above use the overload that takes a header map; here the map is
            // empty.
            if (Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            // If reading fails, bitmap stays null and saveBitmap below returns null.
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                // Release errors are swallowed so that a frame already taken is still saved.
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                // Ignore failures while cleaning up.
            }
        }
        // The fixed name means every call overwrites the same temp.png.
        return saveBitmap(bitmap, "temp");
    }
}
