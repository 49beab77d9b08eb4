/*
 * Implements the empty RecordVideoDao: it only keeps the database it is given and reports that it
 * needs no type converters.
 */
package app.base.common.db.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public final class RecordVideoDao_Impl implements RecordVideoDao {
    private final RoomDatabase __db;

    public RecordVideoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Returns an empty list, since this DAO maps no custom column types.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
