/*
 * Provides static helpers for files and media on external storage: creating, measuring and
 * clearing files and folders, copying streams, building timestamped photo and video paths, and
 * launching share choosers. Photo and video paths go into an app-named subfolder of the public
 * Pictures and Movies directories. The image, video and local-file share paths all get their
 * content URI from getMediaUriForFile. That method looks the absolute path up in the MediaStore
 * image or video collection and inserts a new row when nothing matches. The class holds no state;
 * the two type constants only select which MediaStore collection is used.
 */
package com.belvilor.platcommon.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.belvilor.platcommon.core.app.AppInitializer;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.core.util.UrlUtil;
import com.base.lang.util.CloseUtils;
import lib.base.common.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import com.belvilor.platcommon.wisdom.R;

/**
 * 多媒体文件工具类
 */
public final class MediaFileUtils {

    /**
     * 图片类型
     */
    private static final String IMAGE_TYPE = "IMAGE";

    /**
     * 视频类型
     */
    private static final String VIDEO_TYPE = "VIDEO";

    /**
     * 创建文件
     * @param filePathWithName
     */
    public static void createFile(String filePathWithName) {
        File file = new File(filePathWithName);

        // An existing directory at this path also counts here and ends the call with the warning.
        // Missing parent folders are not created, so createNewFile then throws IOException, which
        // is only logged; createParentDir can be called first.
        if(file.exists()){
            Logger2.warn("file exist or is not a file: " + filePathWithName);
            return;
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            Logger2.warn("createFile failed with exception" + e.getMessage());
        }

    }

    /**
     * 创建目录，如不存在则创建
     * @param path
     */
    public static void createDir(String path) {
        if(StringUtils.isEmpty(path)) return;

        File dir = new File(path);
        // mkdirs also creates missing ancestors. If a plain file already sits at the path,
        // exists() is true, so nothing is created and nothing is logged.
        if(!dir.exists() && !dir.mkdirs()) {
            Logger2.warn("mkdirs failed");
        }

    }

    /**
     * 查看文件是否存在
     * @param path
     * @return 是否存在
     */
    public static boolean isFileExists(String path) {
        if(StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();

    }

    /**
     * 获取新的图片存储路径
     */
    public static String getNewImagePath() {

        // The app name from resources becomes the subfolder, so AppInitializer must already hold a
        // context when this runs.
        final Context context = AppInitializer.getInstance().getContext();
        String appName = context.getString(R.string.app_name);

        File picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder path ends in a separator so the file name can be appended directly. The
        // folder itself is not created here; createParentDir or createDir can do that before
        // writing.
        String filePath = StringUtils.concat(picPath.getPath(), File.separator, appName, File.separator);

        Logger2.info("filePath:", filePath);

        String date = DateUtil.formatCompact(new Date());
        // Gives for example <Pictures>/<app name>/IMG_<compact date>.jpg. Two calls land on the
        // same name whenever DateUtil.formatCompact returns the same text for both.
        return StringUtils.concat(filePath, "IMG_", date, ".jpg");

    }

    /**
     * 获取新图片的URI
     */
    public static Uri getNewImageUri() {
        String path = getNewImagePath();
        return Uri.parse(UrlUtil.toFileUrl(path));
    }

    /**
     * 创建父目录
     * @param filePathWithName
     */
    public static void createParentDir(String filePathWithName) {
        File file = new File(filePathWithName);
        // getParentFile returns null for a name with no directory part such as "a.jpg", so the
        // path must include a parent folder.
        File parent = file.getParentFile();

        if(!parent.exists() && !parent.mkdirs()) {
            Logger2.warn("mkdirs failed");
        }

    }

    /**
     * 获取指定文件夹内所有文件大小的和
     * @param file file
     * @return size
     */
    public static long getFolderSize(File file){

        if(null == file) return 0;

        // A plain file yields 0 here rather than its length; only directory contents are summed.
        if(!file.isDirectory()) return 0;

        File[] childFiles = file.listFiles();
        long size = 0;
        // listFiles returns null when the folder cannot be read, and that case counts as empty.
        if (null == childFiles) return size;
        for (File f : childFiles) {
            if (f.isFile()) {
                size = size + f.length();
            } else if(f.isDirectory()){
                // Recurses into subfolders. A folder holding files of 100 and 200 bytes plus a
                // subfolder with a 50-byte file totals 350.
                size = size + getFolderSize(f);
            }

        }
        return size;
    }

    /**
     * 判断SD卡是否可用
     *
     * @return boolean
     */
    public static boolean isSdCardMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        return StringUtils.isEqual(externalStorageState, Environment.MEDIA_MOUNTED);
    }

    /**
     * 删除文件夹内的所有文件
     * @param file 文件夹路径
     */
    public static void deleteDir(File file) {

        // Only files are removed: for a/b/c.txt, c.txt is deleted while a and b remain, now empty.
        if(null == file || !file.isDirectory()){
            return;
        }

        File[] childFiles = file.listFiles();
        if (null == childFiles) return;
        for (File f : childFiles) {
            if (f.isFile()) {
                if(!f.delete()) {
                    // A failed delete is logged and the loop goes on with the remaining entries.
                    Logger2.error("delete failed");
                }
            } else if(f.isDirectory()){
                deleteDir(f);
            }

        }
    }

    /**
     * 获取新的视频存储路径
     * @param cameraName 摄像头名字
     * @return path
     */
    public static String getNewVideoPath(String cameraName) {
        final Context context = AppInitializer.getInstance().getContext();
        String appName = context.getString(R.string.app_name);

        File moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        String filePath = StringUtils.concat(moviesPath.getPath(), File.separator, appName, File.separator);

        Logger2.info("filePath:", filePath);

        String date = DateUtil.formatCompact(new Date());
        // With cameraName "front" this gives <Movies>/<app name>/VIDEO_front_<compact date>.mp4.
        // As with images, the folder is not created here.
        return StringUtils.concat(filePath, "VIDEO_",cameraName, "_", date, ".mp4");

    }

    /**
     * 删除文件(或文件夹)
     * @param filePath 文件绝对路径
     */
    public static boolean deleteFile(String filePath) {
        if(StringUtils.isEmpty(filePath)) {
            Logger2.warn("filePath is empty");
            return false;
        }
        File file = new File(filePath);

        // File.delete removes a directory only when it is empty, so a folder needs deleteDir
        // first. The return value reports whether the delete took effect.
        return file.delete();

    }

    /**
     * 格式化文件大小(MB)
     * @param file 文件对象
     */
    public static String formatFileSize(File file){
        // Bytes become MB with two decimals: 1,572,864 bytes gives "1.50". A plain file gives
        // "0.00", since getFolderSize only counts directory contents, and the decimal separator
        // follows the default locale.
        double fileSize = getFolderSize(file) / (1024.0 * 1024.0);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(fileSize);

    }

    /**
     * 获取SD卡总空间大小(MB)
     * @return size
     */
    public static long getTotalStorageMB(){
        File data = Environment.getExternalStorageDirectory();
        StatFs f = new StatFs(data.getPath());
        // Casting before multiplying keeps the product in long. For example, 4096-byte blocks
        // times 1,000,000 blocks is already past the int range.
        long totalStorage = (long)f.getBlockSize() * f.getBlockCount();
        // Integer division truncates to whole MB, so 1.9 MB reports as 1.
        return totalStorage / (1024 * 1024);
    }

    /**
     * 通过图片URI获取图片路径
     * @param context 上下文
     * @param uri 图片URI
     * @return 图片路径
     */
    public static String getFilePathFromUri(Context context, Uri uri){
        if(null == uri) return null;

        String path = null;
        String scheme = uri.getScheme();

        // A URI without a scheme is taken as a bare path.
        if(null == scheme){
            path = uri.getPath();
            path = StringUtils.format(path);

        } else if(ContentResolver.SCHEME_FILE.equals(scheme)){
            path = uri.getPath();

        } else if(ContentResolver.SCHEME_CONTENT.equals(scheme)){
            // Reads the DATA column for content URIs. The path stays null when the cursor is null,
            // has no rows, or lacks that column.
            Cursor cursor = context.getContentResolver()
                    .query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);

            if(null != cursor){
                if(cursor.moveToFirst()){
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if(columnIndex >= 0){
                        path = cursor.getString(columnIndex);
                    }
                }

                cursor.close();
            }

        }

        // Null comes back for any other scheme, such as http, and for a null uri.
        return path;

    }

    /**
     * 分享视频/录像
     * @param context 上下文
     * @param videoPath 视频路径
     * @param chooserTitle  选择窗标题
     */
    public static void shareVideo(Context context, String videoPath, String chooserTitle) {

        if (StringUtils.isEmpty(videoPath)) return;

        // Resolving the URI may insert a MediaStore video row for this path if none exists yet.
        Uri uri = getMediaUriForFile(context, new File(videoPath), VIDEO_TYPE);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("video/*");
        if (StringUtils.isEmpty(chooserTitle)) {
            // Falls back to a fixed chooser title when none is given.
            context.startActivity(Intent.createChooser(shareIntent, "分享到..."));
        } else {
            context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }

    }

    /**
     * 通知图库更新
     * @param mediaFilePath 媒体文件路径
     * @param context 上下文
     */
    public static void notifyMediaScanner(String mediaFilePath, Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + mediaFilePath)));

    }

    /**
     * 分享图片
     * @param context 上下文
     * @param imagePath 图片路径
     * @param chooserTitle  选择窗标题
     */
    public static void shareImage(Context context, String imagePath, String chooserTitle) {

        if (StringUtils.isEmpty(imagePath)) return;

        Uri uri = getMediaUriForFile(context, new File(imagePath), IMAGE_TYPE);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        if (StringUtils.isEmpty(chooserTitle)) {
            context.startActivity(Intent.createChooser(shareIntent, "分享到..."));
        } else {
            context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }

    }

    /**
     * 获取文件在媒体库中的Uri，不存在则插入
     *
     * @param context
     * @param file
     * @param fileType 图片或视频类型
     */
    public static Uri getMediaUriForFile(Context context, File file, String fileType) {

        Uri uri = null;
        String filePath = file.getAbsolutePath();
        String[] projection = {MediaStore.Images.Media._ID};
        // Any fileType other than IMAGE_TYPE, including null, selects the video collection.
        if (IMAGE_TYPE.equals(fileType)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        // Matches the stored absolute path exactly, with the path bound as a selection argument.
        // The _ID and DATA column names taken from Images are the same names the video collection
        // uses.
        String selection = MediaStore.Images.Media.DATA + "=? ";
        Cursor cursor = context.getContentResolver().query(uri, projection,
                selection, new String[] { filePath }, null);

        Uri result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                result = Uri.withAppendedPath(uri, "" + id);
            }
            cursor.close();
        }

        // A row is inserted, holding just the DATA path, only when no row matched. The insert can
        // itself return null, which is then returned.
        if (result == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);

            result = context.getContentResolver().insert(uri, values);
        }

        return result;
    }

    /**
     * 从图库获取所有图片
     * @param context 上下文
     */
    public static ArrayList<File> getGalleryImageFiles(Context context) {

        // The intent is never started; it only supplies the image collection URI for the query.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        String[] projection = { MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(intent.getData(),
                projection, null, null, null);

        ArrayList<File> imgFileList = new ArrayList<>();

        if(null == cursor){
            return imgFileList;
        }

        int columnIndex = cursor.getColumnIndex(projection[0]);

        if(columnIndex >= 0){
            // The cursor starts before the first row, so moveToNext visits every row, giving one
            // File per stored path.
            while (cursor.moveToNext()) {
                String imgPath = cursor.getString(columnIndex);
                File file = new File(imgPath);

                imgFileList.add(file);
            }
        }

        cursor.close();
        return imgFileList;

    }

    /**
     * 复制源文件到目标路径
     *
     * @param sourceFileName 源文件
     * @param destFileName   目标路径（包含文件名）
     */
    public static void copyFile(String sourceFileName, String destFileName) {
        // Parent folders are made first so that FileOutputStream can open the destination.
        createParentDir(destFileName);

        FileInputStream in = null;
        try {
            in = new FileInputStream(sourceFileName);
            // copyStream closes both streams. If the destination cannot be opened, the
            // FileNotFoundException lands in the catch, which closes the already-open input.
            copyStream(in,
                    new FileOutputStream(destFileName));
        } catch (FileNotFoundException e) {
            if (in != null) {
                CloseUtils.closeQuietly(in);
            }
            Logger2.logException(e);
        }

    }

    /**
     * 将输入流源拷贝到输出流目的，然后关闭两者
     *
     * @param source 输入流
     * @param dest 输出流
     */
    public static void copyStream(InputStream source, OutputStream dest) {
        if(source == null || dest == null)
            return;

        byte[] buff = new byte[1024];

        try {
            int len;

            // read returns -1 at the end of the stream. Each pass writes only the len bytes
            // actually read into the 1 KB buffer.
            while((len = source.read(buff)) != -1) {
                dest.write(buff, 0, len);
            }

            dest.flush();
        } catch (IOException e) {
            Logger2.logException(e);
        } finally {
            // Both streams are closed here, on success or after an IOException, so callers must
            // not reuse them.
            CloseUtils.closeQuietly(source);
            CloseUtils.closeQuietly(dest);
        }

    }

    /**
     * 获取SD卡可用空间大小(MB)
     *
     * @return size
     */
    public static long getAvailableStorageMB() {
        File data = Environment.getExternalStorageDirectory();
        StatFs f = new StatFs(data.getPath());
        // Counts the blocks available to the app, which can be fewer than the free blocks of the
        // whole volume. Both factors are long before multiplying.
        long availableStorage = (long) f.getBlockSize() * (long) f.getAvailableBlocks();
        return availableStorage / (1024 * 1024);
    }

    /**
     * 分享文件或者文本
     * @param context 上下文
     * @param content 文件路径/网页
     * @param chooserTitle 系统选择窗口标题
     */
    public static void shareFileOrText(Context context, String content, String chooserTitle){

        if(StringUtils.isEmpty(content)) return;

        // Anything starting with "http", https included, is shared as plain text; all other
        // content is treated as a local file path.
        if(content.startsWith("http")){
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            shareIntent.setType("text/plain");

            if (StringUtils.isEmpty(chooserTitle)) {
                context.startActivity(Intent.createChooser(shareIntent, "分享到..."));
            } else {
                context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
            }
        }else{
            // Local files go through the image collection whatever their real type. A null URI
            // switches the type to text/plain while the null stream extra is still attached.
            Uri uri = getMediaUriForFile(context, new File(content), IMAGE_TYPE);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            if(uri == null){
                shareIntent.setType("text/plain");
            }else{
                shareIntent.setType("image/*");
            }

            if (StringUtils.isEmpty(chooserTitle)) {
                context.startActivity(Intent.createChooser(shareIntent, "分享到..."));
            } else {
                context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
            }
        }

    }

    /**
     * 扫描媒体文件
     * @param filePath
     * @param context
     */
    public static void scanMediaFile(String filePath, Context context) {
        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + filePath)));

    }

    /** Shares a web address as text or a local file as an image, see {@link #shareFileOrText}. */
    public static void share(Context context, String content, String chooserTitle) {
        shareFileOrText(context, content, chooserTitle);
    }
}
