/*
 * Decodes, resizes, rotates, blurs and JPEG-compresses Android bitmaps, and converts them to
 * streams, byte arrays and Base64 text. File loading chains two steps. decodeSampledFile reads the
 * bounds first and picks a sample size with calculateInSampleSize. compressBitmapToStream then
 * lowers JPEG quality until the output fits a size in kilobytes. captureView feeds a view's
 * drawing cache into blurBitmap, and failures are logged through Logger2 and mostly turn into null
 * or zero.
 */
package com.belvilor.platcommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.util.Base64;
import android.view.View;

import com.enrique.stackblur.StackBlurManager;

import com.belvilor.platcommon.utils.Logger2;
import lib.common.core.util.IoUtil;
import lib.base.common.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 将压缩后的图片按照流返回
     *
     * @param bitmap     Bitmap
     * @param shrinkSize 目标值(KB)
     *
     * @return 压缩后的图片流
     *
     */
    public static ByteArrayInputStream compressBitmapToStream(Bitmap bitmap, int shrinkSize) {
        ByteArrayInputStream byteArrayInputStream;
        do {

            // A null bitmap yields a null stream; do-while(false) lets break jump to the single
            // return.
            if (bitmap == null) {
                Logger2.warn("compressImage image is null");
                byteArrayInputStream = null;
                break;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Starts at full quality and drops 10 per pass, re-encoding the same bitmap each time.
            // The size check uses integer kilobytes, so with shrinkSize 5 an output of 6143 bytes
            // (6143 / 1024 = 5) already passes. Quality can reach 0, where the loop stops even if
            // the output is still too large; a shrinkSize of 0 or less keeps quality 100.
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if (shrinkSize > 0) {
                // 质量不能低于0
                while (baos.toByteArray().length / 1024 > shrinkSize && options > 0) {
                    options -= 10;
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                }
            }

            byteArrayInputStream = new ByteArrayInputStream(baos.toByteArray());
        } while (false);

        return byteArrayInputStream;
    }

    /**
     * 将图片压缩成二进制数组返回
     *
     * @param bitmap     图片
     * @param shrinkSize 目标压缩质量
     *
     * @return 二进制数组
     *
     */
    public static byte[] compressToBytes(Bitmap bitmap, int shrinkSize) {
        byte[] imageBytes = null;
        ByteArrayOutputStream baos = null;
        do {
            if (bitmap == null) {
                break;
            }

            try {
                baos = new ByteArrayOutputStream();
                // Here shrinkSize is the JPEG quality (0 to 100), not a kilobyte target; null is
                // returned for a null bitmap or a failed encode.
                bitmap.compress(Bitmap.CompressFormat.JPEG, shrinkSize, baos);
                imageBytes = baos.toByteArray();
            } catch (Exception e) {
                Logger2.exception(e);
            }

        } while (false);

        IoUtil.closeQuietly(baos);
        return imageBytes;
    }

    /**
     * 读取图片文件的旋转角度
     *
     * @param picPath 文件路径
     *
     * @return 旋转角度
     *
     */
    public static int readExifRotation(String picPath) {

        Logger2.debug("path: " + picPath);
        int degree;
        try {
            ExifInterface exifInterface = new ExifInterface(picPath);
            // Orientations other than the three rotations, including mirrored ones, map to 0, as
            // does a file that cannot be read.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            } else {
                degree = 0;
            }
        } catch (IOException e) {
            degree = 0;
            Logger2.exception(e);
        }

        Logger2.debug("degree: " + degree);
        return degree;
    }

    /**
     * 按照如下逻辑展示图片:
     * 1.给定展示的宽、高
     * 2.若以宽展示则高超出展示范围
     * 3.若以高展示则宽超出展示范围
     * 4.展示以上两者较大值
     *
     * @param filePath  文件路径
     * @param shrinkMax 最大限制
     * @param reqWidth  展示宽
     * @param reqHeight 展示高
     *
     * @return 展示图片
     *
     */
    public static ByteArrayInputStream compressFile(String filePath, int shrinkMax, int reqWidth,
            int reqHeight) {
        // If the file cannot be decoded, the sampled bitmap is null and compressBitmapToStream
        // returns null.
        return compressBitmapToStream(decodeSampledFile(filePath, reqWidth, reqHeight), shrinkMax);
    }

    /**
     * Bitmap转化为Base64
     *
     * @param bitmap Bitmap
     *
     * @return Base64字符串
     *
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String imageBase64 = null;
        do {
            if (bitmap == null) {
                break;
            }

            // 质量设置为100
            imageBase64 = Base64.encodeToString(compressToBytes(bitmap, 100), Base64.DEFAULT);
        } while (false);

        return imageBase64;
    }

    /**
     * Base64转化为Bitmap
     *
     * @param base64 Base64字符串
     *
     * @return Bitmap
     *
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (StringUtils.isEmpty(base64)) {
            return null;
        }

        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 压缩图片
     *
     * @param file       图片路径
     * @param reqWidth   展示宽
     * @param reqHeight  展示高
     *
     * @return 缩小后的Bitmap
     *
     */
    public static Bitmap loadCompressedBitmap(String file, int reqWidth, int reqHeight) {
        // 按照宽高读取大小
        ByteArrayInputStream inputStream = compressFile(file, 5, reqWidth, reqHeight);
        // The compressFile call above caps the JPEG at about 5 KB before this decode, so the
        // result is the re-decoded low-quality image, not the sampled original.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        IoUtil.closeQuietly(inputStream);

        return bitmap;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {

        Logger2.debug("degree: " + degree);
        if (degree == 0) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        Bitmap bmp = null;
        try {
            bmp = Bitmap
                    .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError ooe) {
            Logger2.error("rotateBitmapByDegree OutOfMemory");
        }

        if (bmp == null) {
            bmp = bitmap;
        }

        // The input is recycled only when a new bitmap was created, so after a successful rotation
        // the caller must not use the bitmap it passed in. On OutOfMemoryError the original comes
        // back intact.
        if (bitmap != bmp) {
            bitmap.recycle();
        }
        return bmp;
    }

    /**
     * BitmapFactory.Options来加载合适尺寸的图片
     *
     * @param options   图片的必要信息
     * @param reqWidth  展示宽
     * @param reqHeight 展示高
     *
     * @return 采样率
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        // 计算原始图片的宽高
        final int width = options.outWidth;
        final int height = options.outHeight;
        //定义初始缩放比例为1
        int inSampleSize = 1;
        // 计算宽高中较大值的实际缩放比例。
        int widthScale = (int) Math.ceil((float) width / reqWidth);
        int heightScale = (int) Math.ceil((float) height / reqHeight);

        // Takes the larger ceiling ratio so both sides fit the requested box. A 4000x3000 image
        // for 1080x1920 gives widthScale ceil(3.70)=4 and heightScale ceil(1.56)=2, so 4.
        // BitmapFactory rounds values that are not powers of two down, so 3 would decode at 2.
        if (heightScale > 1 || widthScale > 1) {
            inSampleSize = heightScale > widthScale ? heightScale : widthScale;
        } else {
            inSampleSize = 1;
        }

        return inSampleSize;
    }

    /**
     * 在加载本地图片之前，先获取图片尺寸
     *
     * @param file      文件路径
     * @param reqWidth  展示宽
     * @param reqHeight 展示高
     *
     * @return 缩小后的Bitmap
     *
     */
    public static Bitmap decodeSampledFile(String file, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels; the flag
        // must be cleared before the second decode or no bitmap comes back.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }

    /**
     * 获取视频中指定时间的帧画面
     *
     * @param filePath 文件路径
     * @param timeUs   帧时间微秒
     *
     * @return Bitmap
     *
     */
    public static Bitmap extractVideoFrame(String filePath, long timeUs) {
        Logger2.debug("filePath is: ", filePath, "timeUs is: " + timeUs);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        do {
            try {
                retriever.setDataSource(filePath);
                // getFrameAtTime with only a time picks a sync frame near timeUs, not necessarily
                // the exact one. Any failure returns null, and the retriever is released in
                // finally on both paths.
                bitmap = retriever.getFrameAtTime(timeUs);
            } catch (Exception e) {
                Logger2.exception(e);
                break;
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    Logger2.exception(e);
                }
            }
        } while (false);

        return bitmap;
    }

    public static Bitmap captureView(View view) {
        if(view == null){
            return null;
        }
        Bitmap bitmap = null;
        // Destroying the cache first makes buildDrawingCache render the view's current content;
        // the cache can be null, for example when the view has zero size.
        view.destroyDrawingCache();
        view.buildDrawingCache();
        bitmap = view.getDrawingCache();
        if(bitmap == null){
            return null;
        }
        // The result is a blurred copy at one fifth of the view's width and height.
        bitmap = blurBitmap(bitmap,5.0f);
        return bitmap;
    }

    public static Bitmap blurBitmap(Bitmap bitmap, float scale) {
        Logger2.trace();
        Bitmap b = null;
        // bitmap must be non-null; a zero-width or zero-height source returns null.
        if(bitmap.getWidth()==0||bitmap.getHeight()==0){
            return null;
        }

        try{
            // Scaling the canvas by 1/scale draws the full source into the smaller bitmap, so
            // 1080x1920 with scale 5 becomes 216x384. A side shorter than scale truncates to 0,
            // createBitmap throws, and null is returned.
            b = Bitmap.createBitmap((int)(bitmap.getWidth()/scale),(int)(bitmap.getHeight()/scale), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            //缩放比例
            float sx = 1/scale;
            float sy = 1/scale;
            c.scale(sx,sy);
            Paint paint = new Paint();
            //位图过滤
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            c.drawBitmap(bitmap,0, 0, paint);
            StackBlurManager stackBlur = new StackBlurManager(b);
            // Blur radius 5 is applied to the downscaled bitmap; if this step throws, the
            // unblurred scaled bitmap is returned.
            b = stackBlur.process(5);
        }catch(Exception e){
            Logger2.exception(e);
        }

        return b;
    }
}
