/*
 * Declares a Room DAO interface with no queries or writes.
 */
package app.base.common.db.dao;

import androidx.room.Dao;

@Dao
public interface UserInformationDao {
}
