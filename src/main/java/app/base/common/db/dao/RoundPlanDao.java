/*
 * Declares Room access to the round_plan table for RoundPlan rows: listing the plans whose
 * userName matches, finding one plan by name, and inserting or deleting a plan. Deletion is
 * matched on planName, the table's primary key.
 */
package app.base.common.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.core.common.data.entity.RoundPlan;

import java.util.List;

@Dao
public interface RoundPlanDao {

    @Query("SELECT * FROM round_plan WHERE userName = :userName")
    List<RoundPlan> getPlansByUserName(String userName);

    /**
     * Runs the same query as getPlansByUserName; both filter on the userName column, so either
     * name gives the same rows.
     */
    @Query("SELECT * FROM round_plan WHERE userName = :loginName")
    List<RoundPlan> queryByLoginName(String loginName);

    /**
     * At most one row can match because planName is the primary key; LIMIT 1 only makes that
     * explicit.
     */
    @Query("SELECT * FROM round_plan WHERE planName = :planName LIMIT 1")
    RoundPlan findByPlanName(String planName);

    /** Replaces a plan of the same name, so an edit that keeps the name overwrites it. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RoundPlan plan);

    @Delete
    void delete(RoundPlan plan);
}
