/*
 * Cache model for captured snapshots: each snap_file row holds a user, a device, a capture time in
 * milliseconds, an image path and an image name. loadRecent pages backward in time and returns at
 * most 60 records older than a given instant, newest first, either for one device or for all of
 * the user's devices. save, update and delete2 find rows by user, device and snap time together.
 * compareTo also orders records newest first.
 */
package com.belvilor.platcommon.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belvilor.platcommon.utils.DateUtil;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 抓拍记录<br>
 */
public class SnapFileRecord extends CacheRecord implements Comparable<SnapFileRecord>{

    /** 表名称 */
    private static final String TABLE_NAME = "snap_file";

    private static final String COLUMN_USER_ID = "USER_ID";

    private static final String COLUMN_DEVICE_ID = "DEVICE_ID";

    private static final String COLUMN_SNAP_TIME = "SNAP_TIME";

    private static final String COLUMN_IMAGE_PATH = "IMAGE_PATH";

    private static final String COLUMN_IMAGE_NAME = "IMAGE_NAME";

    /** 每次加载列表的最大查询数量 */
    public static final int MAX_QUERY_LIMIT = 60;

    private String userId;

    private String deviceId;

    /** 图片名 */
    private String imageName;

    /** 图片路径 */
    private String imagePath;

    /** 抓拍时间,精确到毫秒 */
    private long snapTime;

    /**
     * Caches the yyyy-MM-dd text of snapTime and is filled on the first getFormattedDate call;
     * setSnapTime does not clear it, so a later time change keeps the old date text.
     */
    private String formattedDate;

    public SnapFileRecord() {

    }

    public SnapFileRecord(String userId, String deviceId) {
        this.userId = userId;
        this.deviceId = deviceId;
    }

    /**
     * 创建数据表
     *
     * @param sqLiteDatabase SQLiteDatabase对象
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        // toContentValues never writes the id column, so inserts leave it unset.
        sqLiteDatabase.execSQL(StringUtils.concat("create table ", TABLE_NAME, "(id NUMBER PRIMARY KEY,",
                COLUMN_USER_ID, " TEXT NOT NULL,",
                COLUMN_DEVICE_ID, " TEXT NOT NULL,",
                COLUMN_SNAP_TIME, " NUMBER,",
                COLUMN_IMAGE_PATH, " TEXT NOT NULL,",
                COLUMN_IMAGE_NAME, " TEXT NOT NULL)"));
    }

    /**
     * Uses the current time as the upper bound, so the first page holds the newest snapshots.
     */
    public static List<SnapFileRecord> loadRecent(@NonNull String userId, String deviceId) {
        long time = System.currentTimeMillis();

        return loadRecent(userId, deviceId, time);
    }

    /**
     * Only snap times strictly below time are returned. Passing the last record's snapTime loads
     * the next older page, e.g. a page ending at 1000 continues with times below 1000.
     */
    public static List<SnapFileRecord> loadRecent(@NonNull String userId, String deviceId, long time) {
        List<SnapFileRecord> list = new ArrayList<>();
        SQLiteDatabase db = CacheDbHelper.getInstance().getReadableDatabase();
        Cursor cursor;
        // An empty deviceId drops the device filter and returns snapshots from all of the user's
        // devices.
        if (StringUtils.isEmpty(deviceId)) {
            cursor = db.query(TABLE_NAME, null,
                    StringUtils.concat(COLUMN_USER_ID, "=? and ", COLUMN_SNAP_TIME, "<?"),
                    new String[]{userId, Long.toString(time)},
                    null, null, COLUMN_SNAP_TIME + " DESC", String.valueOf(MAX_QUERY_LIMIT));
        } else {
            cursor = db.query(TABLE_NAME, null,
                    StringUtils.concat(COLUMN_USER_ID, "=? and ", COLUMN_DEVICE_ID, "=? and ", COLUMN_SNAP_TIME, "<?"),
                    new String[]{userId, deviceId, Long.toString(time)}, null, null,
                    COLUMN_SNAP_TIME + " DESC", String.valueOf(MAX_QUERY_LIMIT));
        }

        // An empty result skips the loop; the cursor is still closed and an empty list is
        // returned.
        if (0 < cursor.getCount()) {
            cursor.moveToFirst();
            do {
                String devId = cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_ID));
                // userId is taken from the argument rather than the cursor; the where clause makes
                // both the same.
                SnapFileRecord record = new SnapFileRecord(userId, devId);
                record.setSnapTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SNAP_TIME)));
                record.setImagePath(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_PATH)));
                record.setImageName(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_NAME)));
                list.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    @Override
    public void save() {
        // Records missing a user, device or image path, or with a zero time, are logged and not
        // inserted.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(deviceId) ||
                0 == snapTime || StringUtils.isEmpty(imagePath)) {
            Logger2.error("dbInsert has empty value");
            return;
        }

        SQLiteDatabase database = CacheDbHelper.getInstance().getWritableDatabase();
        database.insert(TABLE_NAME, null, toContentValues());
    }

    @Override
    public void update() {
        // The base call only logs a warning; the write below still runs.
        super.update();
        // Without an image name, nothing is written.
        if (TextUtils.isEmpty(imageName)) {
            return;
        }
        SQLiteDatabase database = CacheDbHelper.getInstance().getWritableDatabase();
        // Rows are matched by user, device and snap time, so only this device's rows with that
        // millisecond are overwritten with this record's values.
        database.update(TABLE_NAME, toContentValues(), StringUtils.concat(COLUMN_USER_ID, "=? and ", COLUMN_DEVICE_ID, "=? and ",
                COLUMN_SNAP_TIME, "=?"), new String[]{userId, deviceId, String.valueOf(snapTime)});
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_USER_ID, userId);
        contentValues.put(COLUMN_DEVICE_ID, deviceId);
        contentValues.put(COLUMN_SNAP_TIME, snapTime);
        contentValues.put(COLUMN_IMAGE_PATH, imagePath);
        contentValues.put(COLUMN_IMAGE_NAME, imageName);
        return contentValues;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public long getSnapTime() {
        return snapTime;
    }

    public String getFormattedDate() {
        if (StringUtils.isEmpty(formattedDate)) {
            // Formats the snap time as day text, for example to group records by date.
            formattedDate = DateUtil.formatDate(new Date(getSnapTime()), "yyyy-MM-dd");
        }
        return formattedDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSnapTime(long snapTime) {
        this.snapTime = snapTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 删除记录
     */
    @Override
    public void delete2() {
        SQLiteDatabase database = CacheDbHelper.getInstance().getWritableDatabase();
        // Deletes every row that has this user, device and millisecond, so duplicates sharing
        // those values go together.
        database.delete(TABLE_NAME, StringUtils.concat(COLUMN_USER_ID, "=? and ", COLUMN_DEVICE_ID, "=? and ",
                COLUMN_SNAP_TIME, "=?"), new String[]{userId, deviceId, Long.toString(snapTime)});
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int compareTo(@NonNull SnapFileRecord snapFileRecord) {
        // The arguments are swapped so that later times sort first. For example, when this record
        // has 2000 and the other has 1000, Long.compare(1000, 2000) is negative, which puts 2000
        // earlier.
        return Long.compare(snapFileRecord.getSnapTime(), snapTime);
    }
}
