/*
 * Creates the per-user SQLite store for rotation plans, with one table of plans (id, name, number)
 * and one of plan values keyed by id, each with two spare text columns. The database file name is
 * fixed when the class is first loaded, from the current user id, so the settings store must
 * already hold a user at that point. Version 1 is the only schema created in the code.
 */
package com.belvilor.platcommon.rotation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvilor.platcommon.AppInfo;

/**
 * 轮询方案数据库操作类
 */
public class RotationPlanDbHelper extends SQLiteOpenHelper {

    // 数据库名称，按用户区分
    public static final String DATABASE_NAME =
            "belvilor_" + AppInfo.getSettingsStore().getUserId() + "_data.db";
    // 数据库版本号
    public static final int DATABASE_VERSION = 1;

    /**
     * 构造方法
     */
    public RotationPlanDbHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A plan row's id is its primary key, so two plans cannot share an id.
        db.execSQL("CREATE TABLE \"rotation_plan\" (\n"
                + "\"id\"  INTEGER NOT NULL,\n"
                + "\"name\"  TEXT(100) NOT NULL,\n"
                + "\"number\"  INTEGER NOT NULL,\n"
                + "\"temp1\"  TEXT(100),\n"
                + "\"temp2\"  TEXT(100),\n"
                + "PRIMARY KEY (\"id\")\n"
                + ")");

        // This table has no primary key, so one id can hold any number of value rows.
        db.execSQL("CREATE TABLE \"rotation_plan_value\" (\n"
                + "\"id\"  INTEGER NOT NULL,\n"
                + "\"value\"  TEXT(1000) NOT NULL,\n"
                + "\"temp1\"  TEXT(100),\n"
                + "\"temp2\"  TEXT(100)\n"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
