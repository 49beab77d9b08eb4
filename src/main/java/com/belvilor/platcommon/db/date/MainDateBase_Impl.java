/*
 * Implements MainDateBase by building the SQLite open helper, whose delegate creates, drops, opens
 * and validates the bulletin table. It also supplies the invalidation tracker and a lazily created
 * BulletinDaoImpl. On open, the stored identity hash is compared with the one passed to
 * RoomOpenHelper, and the live bulletin table is checked against the expected columns.
 * clearAllTables empties the table in a transaction and then compacts the file.
 */
package com.belvilor.platcommon.db.date;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.belvilor.platcommon.bulletin.BulletinDao;
import com.belvilor.platcommon.bulletin.BulletinDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MainDateBase_Impl extends MainDateBase {
    private volatile BulletinDao _bulletinDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration,
                new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase _db) {
                        // This CREATE statement and the column map in onValidateSchema describe
                        // the same 13 columns. They must be changed together, or validation fails
                        // on the next open.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `bulletin` (`primaryId` TEXT NOT NULL, `userId` TEXT, `announceId` INTEGER NOT NULL, `title` TEXT, `receiver` TEXT, `beginDate` TEXT, `endDate` TEXT, `content` TEXT, `footPublisher` TEXT, `footPublishDate` TEXT, `status` TEXT, `createTime` TEXT, `isShow` INTEGER NOT NULL, PRIMARY KEY(`primaryId`))");
                        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // The identity hash written here is the first hash passed to
                        // RoomOpenHelper below. Room compares the stored value with it on open to
                        // detect a schema that differs from this code.
                        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89f47e1594d44a3a14a4c9f62e5dd99a')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase _db) {
                        // Runs on a destructive migration: the table is dropped and each
                        // registered callback is told.
                        _db.execSQL("DROP TABLE IF EXISTS `bulletin`");
                        // mCallbacks may be null, so each loop over it in this delegate is guarded.
                        if (MainDateBase_Impl.this.mCallbacks != null) {
                            int _size = MainDateBase_Impl.this.mCallbacks.size();
                            for (int _i = 0; _i < _size; _i++) {
                                (MainDateBase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                            }
                        }
                    }

                    @Override
                    protected void onCreate(SupportSQLiteDatabase _db) {
                        if (MainDateBase_Impl.this.mCallbacks != null) {
                            int _size = MainDateBase_Impl.this.mCallbacks.size();
                            for (int _i = 0; _i < _size; _i++) {
                                (MainDateBase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase _db) {
                        // mDatabase is set before the tracker init and the mCallbacks loop run.
                        MainDateBase_Impl.this.mDatabase = _db;
                        // The invalidation tracker is set up on the open database before the
                        // callbacks run, so callbacks can already rely on it.
                        MainDateBase_Impl.this.internalInitInvalidationTracker(_db);
                        if (MainDateBase_Impl.this.mCallbacks != null) {
                            int _size = MainDateBase_Impl.this.mCallbacks.size();
                            for (int _i = 0; _i < _size; _i++) {
                                (MainDateBase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                            }
                        }
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase _db) {
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase _db) {
                        // FTS sync triggers are dropped after a migration. This database declares
                        // no FTS table.
                        DBUtil.dropFtsSyncTriggers(_db);
                    }

                    @Override
                    protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                        final HashMap<String, TableInfo.Column> _columnsBulletin = new HashMap<String, TableInfo.Column>(13);
                        // Column arguments are the name, declared type, not-null flag, primary-key
                        // position and default value. Only primaryId has position 1; the other
                        // columns have 0.
                        _columnsBulletin.put("primaryId", new TableInfo.Column("primaryId", "TEXT", true, 1, null, 1));
                        _columnsBulletin.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                        _columnsBulletin.put("announceId", new TableInfo.Column("announceId", "INTEGER", true, 0, null, 1));
                        _columnsBulletin.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                        _columnsBulletin.put("receiver", new TableInfo.Column("receiver", "TEXT", false, 0, null, 1));
                        _columnsBulletin.put("beginDate", new TableInfo.Column("beginDate", "TEXT", false, 0, null, 1));
                        _columnsBulletin.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, 1));
                        _columnsBulletin.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                        _columnsBulletin.put("footPublisher", new TableInfo.Column("footPublisher", "TEXT", false, 0, null, 1));
                        _columnsBulletin.put("footPublishDate", new TableInfo.Column("footPublishDate", "TEXT", false, 0, null, 1));
                        _columnsBulletin.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
                        _columnsBulletin.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, 1));
                        _columnsBulletin.put("isShow", new TableInfo.Column("isShow", "INTEGER", true, 0, null, 1));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysBulletin = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesBulletin = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoBulletin = new TableInfo("bulletin", _columnsBulletin, _foreignKeysBulletin, _indicesBulletin);
                        final TableInfo _existingBulletin = TableInfo.read(_db, "bulletin");
                        // If the expected TableInfo differs from the one read from the file, an
                        // invalid result carrying both descriptions is returned. Room then reports
                        // an error instead of opening the database.
                        if (!_infoBulletin.equals(_existingBulletin)) {
                            return new RoomOpenHelper.ValidationResult(false, "bulletin(com.belvilor.platcommon.db.bean.BulletinEntity).\n"
                                    + " Expected:\n" + _infoBulletin + "\n"
                                    + " Found:\n" + _existingBulletin);
                        }
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, "89f47e1594d44a3a14a4c9f62e5dd99a", "926fd00ddeeede5961d661b8155c8deb");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The helper comes from the factory in the configuration, so the builder decides the
        // SQLite implementation.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only the bulletin table is tracked. With no shadow tables or views, both maps are empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bulletin");
    }

    @Override
    public BulletinDao getBulletinDao() {
        // Uses the same double-checked lazy creation as MainDateBase.getInstance, on the volatile
        // _bulletinDao, so one DAO is shared per database object.
        if (_bulletinDao != null) {
            return _bulletinDao;
        } else {
            synchronized (this) {
                if (_bulletinDao == null) {
                    _bulletinDao = new BulletinDaoImpl(this);
                }
                return _bulletinDao;
            }
        }
    }

    // Room 2.2 has no getRequiredTypeConverters to override; kept for a later Room.
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(BulletinDao.class, BulletinDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public void clearAllTables() {
        // Room's main-thread check runs before any work is done.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `bulletin`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction is ended and the WAL checkpointed even if the delete throws. VACUUM
            // is skipped while a transaction is still open, because SQLite cannot vacuum inside a
            // transaction.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
