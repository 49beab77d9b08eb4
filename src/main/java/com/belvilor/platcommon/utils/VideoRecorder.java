/*
 * Tracks a recording session for one camera: a one-second timer counts and reports elapsed
 * seconds, and the save methods copy a finished file from a per-account temp folder into a
 * per-account video folder. startRecording clears the temp folder, stamps the start time and
 * starts the timer; stopRecording stamps the end time and stops the timer. saveVideo and
 * saveLatestVideo refuse recordings under six counted seconds, copy the file, clear the temp
 * folder and store a JSON description in AppPreferences under the file name. The counter,
 * timestamps and folder paths are instance state shared by all these methods.
 */
package com.belvilor.platcommon.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.belvilor.platcommon.AppEnvironment;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.utils.time.TimeFormatter;
import com.belvilor.platcommon.utils.Logger2;
import lib.base.core.timer.LoopTimer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频录制存储工具类
 */
public class VideoRecorder {
    private static final String TAG = "VideoUtilClass";
    /**
     * Counts timer ticks. It is reset when recording starts and after a successful saveVideo.
     */
    private int recordedSeconds;
    private String tempDir;                 // 视频临时录制内存卡文件夹路径
    private String videoDir;                // 视频保存内存卡文件夹路径
    private Context context;                // 上下文环境
    private String cameraId;                // 摄像机编号
    private String cameraName;              // 摄像机名称
    private long startTime;                 // 录制视频开始时间
    private long endTime;                   // 录制视频结束时间
    /**
     * Optional; every use checks it for null first.
     */
    private RecordCallback callback;

    /**
     * timer
     */
    private LoopTimer timer = new LoopTimer(AppEnvironment.getInstance().getHandler()) {
        // Ticks every 1000 ms on the handler from AppEnvironment.
        @Override
        protected long getPeriod() {
            return 1000;
        }

        @Override
        protected void onTimer() {
            if (null != callback) {
                // The tick shows the count before it is incremented, so the first tick reports 0
                // seconds.
                String tickStr = TimeFormatter.formatSeconds(recordedSeconds);
                callback.onTick(tickStr);
            }

            recordedSeconds++;
        }
    };

    public VideoRecorder(String id, String name, Context context, RecordCallback callback) {
        this.context = context;
        cameraId = id;
        cameraName = name;
        this.callback = callback;
    }

    /**
     * 记录录制结束时间
     */
    private void markStartTime() {
        // Despite its name, this sets endTime, which buildVideoJson writes as the end of the
        // recording.
        endTime = System.currentTimeMillis();
    }

    /**
     * 记录录制开始时间
     */
    private void markEndTime() {
        // Despite its name, this sets startTime.
        startTime = System.currentTimeMillis();
    }

    public void startRecording() {
        // 先删除临时文件夹下所有文件
        deleteFilesIn(getTempDir());

        // Sets startTime to now; the counter reset below makes the six-second check start fresh.
        markEndTime();
        recordedSeconds = 0;

        timer.start(false);
    }

    public void stopRecording() {
        // Sets endTime to now before the timer stops.
        markStartTime();

        timer.stop();
    }

    /**
     * 清空文件夹
     */
    private void deleteFilesIn(String filePath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            // Only direct entries are removed; File.delete fails on a folder that still has
            // contents.
            File[] listFiles = file.listFiles();

            for (File f : listFiles) {
                f.delete();
            }
        }
    }

    /**
     * 移动文件夹下文件到另外一个文件夹下
     *
     * @param filePath 将要保存的视频路径
     */
    public void saveVideo(String filePath) {

        File videoFile = new File(filePath);

        // A missing file ends with a toast and onSaveFailed.
        if (videoFile.exists()) {
            // 所录制视频小于6秒，不允许保存
            if (recordedSeconds < 6) {
                // Fewer than six ticks, for example 5, shows a toast and returns without calling
                // any callback.
                ToastUtil.showToast(context, context.getString(R.string.module_video_time_least_five));
                return;
            }

            // Overwrites the endTime set by stopRecording with the save time.
            markStartTime();

            // The copy keeps the source file's name inside the video folder.
            String outPath = getVideoDir() + "/" + videoFile.getName();
            copyFile(filePath, outPath);

            // Retries once when the first copy left no output; copyFile logs its errors rather
            // than throwing them.
            if (!(new File(outPath).exists())) {
                copyFile(filePath, outPath);
            }

            if (new File(outPath).exists()) {
                // The temp folder is emptied only after the copy exists.
                deleteFilesIn(getTempDir());

                String savePath = buildVideoJson(outPath);

                // The JSON is stored encrypted, keyed by the file name, for example "clip.mp4".
                AppPreferences.getInstance().putEncryptedString(videoFile.getName(), savePath);
                MediaFileUtils.notifyMediaScanner(outPath, context);
                ToastUtil.showToast(context, context.getString(R.string.module_video_success_toast));

                // Resets startTime and the counter, so a later save needs six new ticks.
                markEndTime();
                recordedSeconds = 0;

                if (null != callback) {
                    callback.onSaveSucceeded();
                }
            } else {
                ToastUtil.showToast(context, context.getString(R.string.module_file_io_error_save_failed));

                if (null != callback) {
                    callback.onSaveFailed();
                }
            }
        } else {
            ToastUtil.showToast(context, context.getString(R.string.module_path_none_file_video_failed));

            if (null != callback) {
                callback.onSaveFailed();
            }
        }
    }

    /**
     * 保存临时文件夹下最后一个非hwbk文件
     */
    public void saveLatestVideo() {
        File futureStudioIconFile = new File(getTempDir());
        File[] listFiles = futureStudioIconFile.listFiles();

        if (null != listFiles && listFiles.length > 0) {
            // 所录制视频小于6秒，不允许保存
            if (recordedSeconds < 6) {
                // Same six-tick rule as saveVideo.
                ToastUtil.showToast(context, context.getString(R.string.module_video_time_least_five));
                return;
            }

            File videoFile = null;
            // The last file in listFiles order whose name does not end with "hwbk" wins; listFiles
            // gives no fixed order.
            for (int i = 0; i < listFiles.length; i++) {
                File file = listFiles[i];
                if (!file.getName().endsWith("hwbk")) {
                    videoFile = file;
                }
            }

            if (null == videoFile) {
                ToastUtil.showToast(context, context.getString(R.string.module_path_none_file_video_failed_stabilize));

                return;
            }

            String inPath = videoFile.getPath();
            String outPath = getVideoDir() + "/" + videoFile.getName();

            copyFile(inPath, outPath);

            if (!(new File(outPath).exists())) {
                copyFile(inPath, outPath);
            }

            // Unlike saveVideo, success here leaves endTime, the counter and the callback
            // untouched.
            if (new File(outPath).exists()) {
                deleteFilesIn(getTempDir());

                String savePath = buildVideoJson(outPath);

                AppPreferences.getInstance().putEncryptedString(videoFile.getName(), savePath);
                MediaFileUtils.notifyMediaScanner(outPath, context);
                ToastUtil.showToast(context, context.getString(R.string.module_video_success_toast));
            } else {
                ToastUtil.showToast(context, context.getString(R.string.module_file_io_error_save_failed));
            }
        } else {
            ToastUtil.showToast(context, context.getString(R.string.module_path_none_file_video_failed));
        }
    }

    public String getTempDir() {
        // The path is built once and cached; when mkdirs fails the field stays empty, so the next
        // call tries again.
        if (TextUtils.isEmpty(tempDir)) {
            StringBuffer buffer = new StringBuffer();
            // The result is external storage/DCIM/com.example.app/account/temp; getPath drops the
            // trailing slash.
            buffer.append(Environment.getExternalStorageDirectory()).append("/DCIM/")
                    .append("com.example.app").append("/").append(
                    AppInfo.getSettingsStore().getAccount()).append("/").append("temp/"); // 临时文件夹

            File file = new File(buffer.toString());
            if (!file.exists()) {
                if (file.mkdirs()) {
                    tempDir = file.getPath();
                } else {
                    tempDir = "";
                }
            } else {
                tempDir = file.getPath();
            }
        }

        return tempDir;
    }

    private String buildVideoJson(String url) {
        JSONObject object = new JSONObject();

        try {
            object.put("cameraId", cameraId);
            object.put("cameraName", cameraName);
            // All values are stored as strings; "time" is the tick count, not the gap between the
            // two timestamps.
            object.put("startTime", String.valueOf(startTime));
            object.put("endTime", String.valueOf(endTime));
            object.put("time", String.valueOf(recordedSeconds));
            object.put("url", url);

            Logger2.logTagged(TAG, object.toString());

            return object.toString();
        } catch (JSONException e) {
            Logger2.logException(e);
        }

        // Returned only after a JSONException, in which case the stored entry is empty.
        return "";
    }

    /**
     * Same caching and creation rules as getTempDir, but for the video folder.
     */
    public String getVideoDir() {
        if (TextUtils.isEmpty(videoDir)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(Environment.getExternalStorageDirectory()).append("/DCIM/")
                    .append("com.example.app").append("/").append(
                    AppInfo.getSettingsStore().getAccount()).append("/").append("video/"); // 视频文件夹

            File file = new File(buffer.toString());
            if (!file.exists()) {
                if (file.mkdirs()) {
                    videoDir = file.getPath();
                } else {
                    videoDir = "";
                }
            } else {
                videoDir = file.getPath();
            }
        }

        return videoDir;
    }

    /**
     * 复制文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int byteSum = 0;
            int byteRead = 0;
            File oldFile = new File(oldPath);
            // A missing source does nothing, so callers detect failure by checking whether the
            // target exists.
            if (oldFile.exists()) {
                // 文件存在时
                InputStream inStream = new FileInputStream(oldPath);
                // 读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    // Copies in 1444-byte chunks; byteSum is the running total printed to standard
                    // output.
                    byte[] data = new byte[1444];
                    while ((byteRead = inStream.read(data)) != -1) {
                        byteSum += byteRead;
                        System.out.println(byteSum);
                        // 字节数 文件大小
                        fs.write(data, 0, byteRead);
                    }
                    fs.close();
                    fs = null;
                } catch (Exception e) {
                    // On a write error, the partial target is closed and deleted, and the
                    // exception is rethrown to the outer catch, which logs it.
                    if (null != fs) {
                        try {
                            fs.close();
                        } catch (Exception ignored) {
                        }
                        new File(newPath).delete();
                    }
                    throw e;
                } finally {
                    // The input stream is closed whether the copy succeeded or not.
                    inStream.close();
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Receives timer ticks as formatted text and the outcome of saveVideo; saveLatestVideo does
     * not call it.
     */
    public interface RecordCallback {
        void onTick(String time);

        void onSaveSucceeded();

        void onSaveFailed();
    }
}
