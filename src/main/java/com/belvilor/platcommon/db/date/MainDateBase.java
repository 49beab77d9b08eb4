/*
 * A single Room database holding the bulletin table at schema version 1, reached through
 * getInstance and the DAO accessor.
 */
package com.belvilor.platcommon.db.date;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.belvilor.platcommon.bulletin.BulletinDao;
import com.belvilor.platcommon.bulletin2.BulletinEntity;

@Database(entities = {BulletinEntity.class}, version = 1, exportSchema = false)
public abstract class MainDateBase extends RoomDatabase {
    private static final String DB_NAME = "MainDateBase.db";

    /**
     * 返回数据库对象
     */
    public static MainDateBase getInstance(Context context) {
        // Double-checked locking on the volatile instance builds the database at most once per
        // process. The application context is used so that no passed-in activity is kept. An empty
        // migration list is passed, and queries are allowed on the main thread.
        if (null == instance) {
            synchronized (MainDateBase.class) {
                if (null == instance) {
                    instance = Room
                            .databaseBuilder(context.getApplicationContext(), MainDateBase.class, DB_NAME)
                            .addMigrations(new Migration[0])
                            .allowMainThreadQueries().build();
                }
            }
        }

        return instance;
    }

    public abstract BulletinDao getBulletinDao();

    private static volatile MainDateBase instance;
}
