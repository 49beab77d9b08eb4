/*
 * Implements RoundPlanDao over a RoomDatabase. Writes go through two adapters built once in the
 * constructor, each run inside its own transaction. Every read goes through the shared query
 * helper, which binds one string argument, walks the cursor and copies each row into a new
 * RoundPlan through its setters. A matching getter or setter pair on RoundPlanEntity has to change
 * with any column change here, or inserts and reads lose that column.
 */
package app.base.common.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.core.common.data.entity.RoundPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public final class RoundPlanDao_Impl implements RoundPlanDao {
    private final RoomDatabase __db;

    /**
     * Prepared INSERT OR REPLACE adapter; it is reused for every insert, so a plan whose name
     * already exists overwrites the old row.
     */
    private final EntityInsertionAdapter<RoundPlan> __insertionAdapterOfRoundPlan;

    /**
     * Prepared DELETE adapter that binds only the primary key, so the other fields of the passed
     * plan do not affect which row goes.
     */
    private final EntityDeletionOrUpdateAdapter<RoundPlan> __deletionAdapterOfRoundPlan;

    public RoundPlanDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRoundPlan = new EntityInsertionAdapter<RoundPlan>(__db) {
            @Override
            public String createQuery() {
                // The column order here must match the bind indices below: planName 1, userName 2,
                // cameraNum 3, cameraInfo 4.
                return "INSERT OR REPLACE INTO `round_plan` (`planName`,`userName`,`cameraNum`,`cameraInfo`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RoundPlan value) {
                bindString(stmt, 1, value.getPlanName());
                bindString(stmt, 2, value.getUserName());
                // cameraNum is an int, bound through bindLong; getCount reads the same field that
                // setCameraCount fills on reads.
                stmt.bindLong(3, value.getCount());
                bindString(stmt, 4, value.getCameraInfo());
            }
        };
        this.__deletionAdapterOfRoundPlan = new EntityDeletionOrUpdateAdapter<RoundPlan>(__db) {
            @Override
            public String createQuery() {
                // Deletes by planName alone; deleting a plan whose name has no row changes
                // nothing.
                return "DELETE FROM `round_plan` WHERE `planName` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RoundPlan value) {
                bindString(stmt, 1, value.getPlanName());
            }
        };
    }

    /**
     * Android's SQLite bindString rejects null, so a null field is bound as SQL NULL instead. For
     * example, a plan with no cameraInfo stores NULL in that column.
     */
    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(final RoundPlan plan) {
        // Fails fast if called from inside a suspending Room transaction, before any write starts.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfRoundPlan.insert(plan);
            // The write commits only when this line is reached; if the adapter throws,
            // endTransaction rolls it back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final RoundPlan plan) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle runs the DELETE for this one plan; its row count is not used.
            __deletionAdapterOfRoundPlan.handle(plan);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<RoundPlan> getPlansByUserName(final String userName) {
        return query("SELECT * FROM round_plan WHERE userName = ?", userName);
    }

    @Override
    public List<RoundPlan> queryByLoginName(final String loginName) {
        return query("SELECT * FROM round_plan WHERE userName = ?", loginName);
    }

    @Override
    public RoundPlan findByPlanName(final String planName) {
        // An empty list, meaning no plan with that name, becomes null.
        List<RoundPlan> plans = query("SELECT * FROM round_plan WHERE planName = ? LIMIT 1", planName);
        return plans.isEmpty() ? null : plans.get(0);
    }

    /**
     * Runs a one-argument SELECT on round_plan and maps every row to a RoundPlan. Passing a null
     * arg binds NULL, and since "userName = NULL" is never true in SQL, the result is then an
     * empty list.
     */
    private List<RoundPlan> query(String sql, String arg) {
        // Takes a pooled query object sized for one bound argument; it goes back to the pool in
        // the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        if (arg == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, arg);
        }
        __db.assertNotSuspendingTransaction();
        // Runs without copying the cursor and without a cancellation signal; this read opens no
        // transaction of its own.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Throws if a column is missing from the result, so the SELECT * queries must keep all
            // four columns.
            final int _planName = CursorUtil.getColumnIndexOrThrow(_cursor, "planName");
            final int _userName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cameraNum = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraNum");
            final int _cameraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraInfo");
            // The cursor's row count sizes the list up front.
            final List<RoundPlan> _result = new ArrayList<RoundPlan>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RoundPlan _item = new RoundPlan();
                _item.setPlanName(_cursor.getString(_planName));
                _item.setUserName(_cursor.getString(_userName));
                _item.setCameraCount(_cursor.getInt(_cameraNum));
                _item.setCameraInfo(_cursor.getString(_cameraInfo));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, on success and on exceptions
            // alike.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list: no custom type converters are needed for these four columns.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
