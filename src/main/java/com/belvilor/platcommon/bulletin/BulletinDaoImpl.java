/*
 * Maps BulletinEntity rows to and from the bulletin table in Room's database. The three write
 * paths (insert-or-replace, update and delete) each run one prepared statement through an adapter
 * inside a transaction of their own. The four finders each build a pooled query, bind their
 * arguments and pass it to run, which turns each cursor row into a new entity. The column order in
 * COLUMNS and the bind indexes in bindEntity must stay in step, because every write depends on
 * position.
 */
package com.belvilor.platcommon.bulletin;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belvilor.platcommon.bulletin2.BulletinEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of {@link BulletinDao} (what Room's annotation processor generates for it).
 */
public final class BulletinDaoImpl implements BulletinDao {

    /**
     * Thirteen columns whose order matches indexes 1 to 13 in bindEntity; adding a column means
     * changing this list, the placeholders and the binds together.
     */
    private static final String COLUMNS = "`primaryId`,`userId`,`announceId`,`title`,`receiver`,`beginDate`,"
            + "`endDate`,`content`,`footPublisher`,`footPublishDate`,`status`,`createTime`,`isShow`";

    /**
     * The adapters are built once in the constructor and reused, so each statement's SQL is fixed
     * for the life of this DAO.
     */
    private final RoomDatabase db;
    private final EntityInsertionAdapter<BulletinEntity> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<BulletinEntity> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<BulletinEntity> updateAdapter;

    public BulletinDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<BulletinEntity>(db) {
            @Override
            public String createQuery() {
                // A row with an existing primaryId is replaced, not rejected, which matches the
                // REPLACE strategy BaseDao declares.
                return "INSERT OR REPLACE INTO `bulletin` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, BulletinEntity value) {
                bindEntity(stmt, value);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<BulletinEntity>(db) {
            @Override
            public String createQuery() {
                // Deletes only by primaryId; the other fields of the passed entity are ignored.
                return "DELETE FROM `bulletin` WHERE `primaryId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, BulletinEntity value) {
                bindString(stmt, 1, value.getPrimaryId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<BulletinEntity>(db) {
            @Override
            public String createQuery() {
                // A conflict aborts the statement. The WHERE clause matches on the old primaryId,
                // so an entity whose id is in no row changes nothing.
                return "UPDATE OR ABORT `bulletin` SET `primaryId` = ?,`userId` = ?,`announceId` = ?,`title` = ?,"
                        + "`receiver` = ?,`beginDate` = ?,`endDate` = ?,`content` = ?,`footPublisher` = ?,"
                        + "`footPublishDate` = ?,`status` = ?,`createTime` = ?,`isShow` = ? WHERE `primaryId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, BulletinEntity value) {
                bindEntity(stmt, value);
                // Slot 14 is the WHERE key; slots 1 to 13 come from bindEntity, so primaryId is
                // bound both as the new value and as the key.
                bindString(stmt, 14, value.getPrimaryId());
            }
        };
    }

    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        // A null field goes through bindNull, so a missing value is stored as SQL NULL.
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    private static void bindEntity(SupportSQLiteStatement stmt, BulletinEntity value) {
        bindString(stmt, 1, value.getPrimaryId());
        bindString(stmt, 2, value.getUserId());
        // The int id is widened to long; SQLite binds all integers as 64-bit.
        stmt.bindLong(3, value.getAnnounceId());
        bindString(stmt, 4, value.getTitle());
        bindString(stmt, 5, value.getReceiver());
        bindString(stmt, 6, value.getBeginDate());
        bindString(stmt, 7, value.getEndDate());
        bindString(stmt, 8, value.getContent());
        bindString(stmt, 9, value.getFootPublisher());
        bindString(stmt, 10, value.getFootPublishDate());
        bindString(stmt, 11, value.getStatus());
        bindString(stmt, 12, value.getCreateTime());
        // Booleans are stored as 1 or 0; findByUserAndShow binds the same encoding.
        stmt.bindLong(13, value.isShow() ? 1 : 0);
    }

    @Override
    public void insert(BulletinEntity entity) {
        // Fails fast if a suspending Room transaction is open on this thread, since this blocking
        // call cannot join it.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapter.insert(entity);
            // Without this mark, endTransaction rolls the write back; an exception from the
            // adapter skips it on purpose.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(BulletinEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The count of changed rows that handle returns is dropped, so a missed update cannot
            // be told from a successful one.
            updateAdapter.handle(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(BulletinEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            deletionAdapter.handle(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<BulletinEntity> findByAnnounceId(int announceId) {
        // The query is taken from Room's pool with one argument slot; run releases it back after
        // reading.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(" SELECT * FROM bulletin WHERE announceId = ? ", 1);
        query.bindLong(1, announceId);
        return run(query);
    }

    @Override
    public List<BulletinEntity> findByUserId(String userId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                " SELECT * FROM bulletin WHERE userId = ? ORDER BY primaryId desc ", 1);
        // A null userId binds NULL, and in SQL "userId = NULL" matches no row, so the result is
        // empty.
        bindArg(query, 1, userId);
        return run(query);
    }

    @Override
    public List<BulletinEntity> findByUserAndAnnounceId(String userId, int announceId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                " SELECT * FROM bulletin WHERE userId = ? AND announceId = ?", 2);
        bindArg(query, 1, userId);
        query.bindLong(2, announceId);
        return run(query);
    }

    @Override
    public List<BulletinEntity> findByUserAndShow(String userId, boolean isShow) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                " SELECT * FROM bulletin WHERE userId = ? AND isShow = ?", 2);
        bindArg(query, 1, userId);
        // Uses the same 1/0 encoding that bindEntity writes for isShow.
        query.bindLong(2, isShow ? 1 : 0);
        return run(query);
    }

    private static void bindArg(RoomSQLiteQuery query, int index, String value) {
        if (value == null) {
            query.bindNull(index);
        } else {
            query.bindString(index, value);
        }
    }

    private List<BulletinEntity> run(RoomSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        // Passing false and null asks Room for no cursor copy and no cancellation signal.
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Sized from the row count, so the list does not grow while it is filled; no rows
            // gives an empty list, never null.
            List<BulletinEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                BulletinEntity item = new BulletinEntity();
                // Column indexes are looked up by name for every row; a missing column throws
                // IllegalArgumentException rather than reading a wrong slot.
                item.setPrimaryId(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "primaryId")));
                item.setUserId(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "userId")));
                item.setAnnounceId(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "announceId")));
                item.setTitle(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")));
                item.setReceiver(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "receiver")));
                item.setBeginDate(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "beginDate")));
                item.setEndDate(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "endDate")));
                item.setContent(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "content")));
                item.setFootPublisher(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "footPublisher")));
                item.setFootPublishDate(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "footPublishDate")));
                item.setStatus(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "status")));
                item.setCreateTime(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "createTime")));
                // Any nonzero stored value reads as true, matching the 1/0 that bindEntity writes.
                item.setShow(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isShow")) != 0);
                result.add(item);
            }
            return result;
        } finally {
            // The cursor is closed and the query returned to the pool even when mapping throws;
            // the query must not be used after this.
            cursor.close();
            query.release();
        }
    }

    /**
     * No type converters are needed, because every column maps to a string, an int or a boolean.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
