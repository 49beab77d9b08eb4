package app.base.common.db.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Entity of the UserInformation table (its columns are created in AppDateBase_Impl). Nothing
 * reads or writes it yet.
 */
@Entity
public class UserInformation {

    @PrimaryKey(autoGenerate = true)
    public int id;
}
