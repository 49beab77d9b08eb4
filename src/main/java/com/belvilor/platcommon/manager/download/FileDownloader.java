/*
 * Downloads a URL with HttpURLConnection into a ".tmp" file beside the target, then renames it
 * onto the target, so the target is replaced only after the whole body is written. Progress goes
 * to the listener as a whole percent, and only when the value changes. The int result is 0 on
 * success, the HTTP status for any non-200 reply, or -1 for read, write or rename failures.
 */
package com.belvilor.platcommon.manager.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载器：在调用线程上同步下载，按百分比回调进度
 */
public class FileDownloader {

    /** 下载成功 */
    public static final int RESULT_OK = 0;

    /** 网络或文件读写失败 */
    public static final int RESULT_IO_ERROR = -1;

    public interface DownloadProgressListener {
        /**
         * @param progress 已下载百分比 0-100
         */
        void onProgress(int progress);
    }

    /**
     * 下载文件到指定路径
     *
     * @return 0 成功；HTTP 错误时为响应码；其它失败为 -1
     */
    public int download(String url, String filePath, DownloadProgressListener listener) {
        HttpURLConnection connection = null;
        File target = new File(filePath);
        File temp = new File(filePath + ".tmp");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 (for example 206 or 404) is returned as is; these positive
            // values never clash with 0 or -1.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return code;
            }
            // This is -1 when the server sends no length; progress then stays 0 until the final
            // 100.
            long total = connection.getContentLengthLong();
            File parent = target.getParentFile();
            // If the directory cannot be created, opening the temp file throws IOException and -1
            // is returned.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: total 2,000,000 and done 1,000,000 give 50. The product done * 100
                    // is a long.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (listener != null && progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(progress);
                    }
                }
            }
            // The old file is removed so the temp file can be renamed into its place.
            if (target.exists()) {
                target.delete();
            }
            // A failed rename returns RESULT_IO_ERROR without the final 100 being reported.
            if (!temp.renameTo(target)) {
                return RESULT_IO_ERROR;
            }
            if (listener != null) {
                // The closing 100 is reported after the rename, even when the length was unknown
                // and progress stayed at 0.
                listener.onProgress(100);
            }
            return RESULT_OK;
        } catch (IOException e) {
            // IOException can only come from connecting, reading or writing, all before the target
            // is deleted, so only the partial temp file is removed here.
            temp.delete();
            return RESULT_IO_ERROR;
        } finally {
            if (connection != null) {
                // Runs on every exit, including the early return of an HTTP status.
                connection.disconnect();
            }
        }
    }
}
