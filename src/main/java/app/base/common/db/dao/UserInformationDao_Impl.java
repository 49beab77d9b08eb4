/*
 * Implements the empty UserInformationDao: it only keeps the database it is given and reports that
 * it needs no type converters.
 */
package app.base.common.db.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public final class UserInformationDao_Impl implements UserInformationDao {
    private final RoomDatabase __db;

    public UserInformationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Returns an empty list, since this DAO declares no queries that need converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
