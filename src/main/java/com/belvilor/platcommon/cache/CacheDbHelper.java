/*
 * A single shared SQLite helper opens the common cache database and creates both cache tables, one
 * for snapshot files and one for JSON text, when the file is first made. getInstance uses
 * double-checked locking on the class with a volatile field, and builds the helper from the
 * context held by AppInitializer, so that context must be ready before the first call. Upgrading
 * from version 1 adds the image name column to the snapshot table.
 */
package com.belvilor.platcommon.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvilor.platcommon.core.app.AppInitializer;

import com.belvilor.platcommon.utils.Logger2;

/**
 * Description: 平台通用缓存<br>
 */
public class CacheDbHelper extends SQLiteOpenHelper {

    /** 数据库名称 */
    private static final String DATABASE_NAME = "belvilor_plat_common_db";

    /** 数据库版本 */
    private static final int DATABASE_VERSION = 2;

    private static volatile CacheDbHelper instance;

    public CacheDbHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Later calls return the same helper, so every cache record shares one database connection.
     */
    public static CacheDbHelper getInstance() {
        if (null == instance) {
            synchronized (CacheDbHelper.class) {
                if (null == instance) {
                    instance = new CacheDbHelper(AppInitializer.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public CacheDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        SnapFileRecord.createTable(sqLiteDatabase);
        Logger2.debug("SnapFile create table");
        JsonCacheRecord.createTable(sqLiteDatabase);
        Logger2.debug("JsonCacheInfo create table");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (1 == oldVersion) {
            // Only databases at version 1 take this step; the new column has no declared type, so
            // SQLite gives it no type affinity.
            sqLiteDatabase.execSQL("Alter table snap_file add column IMAGE_NAME");
        }
    }
}
