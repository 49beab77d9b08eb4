package com.belvilor.platcommon.bulletin;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

/**
 * Write operations shared by the DAOs. A row inserted again under the same key replaces the old.
 */
public interface BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(T entity);

    @Update
    void update(T entity);

    @Delete
    void delete(T entity);
}
