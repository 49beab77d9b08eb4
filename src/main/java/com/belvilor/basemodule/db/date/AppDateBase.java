/*
 * Defines the Room database over three entity tables at schema version 2 and keeps one shared
 * instance per process. The instance is built on first use from the application context, with a
 * migration that adds the record_video table to version 1 files.
 */
package com.belvilor.basemodule.db.date;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.base.common.db.bean.RecordVideoEntity;
import app.base.common.db.bean.RoundPlanEntity;
import app.base.common.db.bean.UserInformation;
import app.base.common.db.dao.RecordVideoDao;
import app.base.common.db.dao.RoundPlanDao;
import app.base.common.db.dao.UserInformationDao;

@Database(entities = {UserInformation.class, RoundPlanEntity.class,RecordVideoEntity.class}, version = 2, exportSchema = false)
public abstract class AppDateBase extends RoomDatabase {

    private static final String DB_NAME = "AppDateBase.db";
    // volatile, so a thread that skips the lock in getInstance sees a fully built instance.
    private static volatile AppDateBase instance;

    public static AppDateBase getInstance(final Context context) {
        if (instance == null) {
            // The second null check inside the lock stops two callers racing on first use from
            // each building a database.
            synchronized (AppDateBase.class) {
                if (instance == null) {
                    // Uses the application context, so the instance never holds the caller's own
                    // context; allowMainThreadQueries lets DAO calls run on the main thread.
                    instance = Room
                            .databaseBuilder(
                                    context.getApplicationContext(),
                                    AppDateBase.class,
                                    DB_NAME)
                            .addMigrations(MIGRATION_1_2)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    // Must produce exactly what the schema check expects for record_video: startTime as a NOT NULL
    // TEXT primary key plus five nullable TEXT columns.
    static final Migration MIGRATION_1_2 = new Migration( 1,2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 创建新表
            database.execSQL(
                    "CREATE TABLE record_video (" +
                            "startTime  TEXT NOT NULL," +
                            "cameraId TEXT," +
                            "cameraName TEXT," +
                            "endTime TEXT," +
                            "time TEXT," +
                            "url TEXT," +
                            "  PRIMARY KEY(startTime)" +
                            ")");
        }
    };

    public abstract UserInformationDao getUserInformationDao();
    public abstract RoundPlanDao getRoundPlanDao();
    public abstract RecordVideoDao getRecordVideoDao();
}
