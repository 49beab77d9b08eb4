package app.base.common.db.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Entity of the record_video table (its columns are created in AppDateBase_Impl and
 * MIGRATION_1_2). Nothing reads or writes it yet.
 */
@Entity(tableName = "record_video")
public class RecordVideoEntity {

    @PrimaryKey
    @NonNull
    public String startTime = "";
}
