/*
 * Stores text keyed by a string id in the json_cache_info table and rebuilds AlarmList2 objects
 * from it. loadCache makes an empty instance, reads the row through queryById and lets the
 * instance parse the stored text. save inserts ids that have no row and sends ids that already
 * have one to update, so each id keeps a single row.
 */
package com.belvilor.platcommon.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvilor.platcommon.utils.CollectionUtil;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.model.bean.AlarmList2;
import lib.base.common.util.StringUtils;

public class JsonCacheRecord extends CacheRecord{

    public static final String COLUMN_INFO_ID = "infoId";

    public static final String COLUMN_INFO_CONTENT = "infoContent";

    public static final String TABLE_NAME = "json_cache_info";

    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(StringUtils.concat("create table ", TABLE_NAME, "(", COLUMN_INFO_ID,
                " TEXT PRIMARY KEY,", COLUMN_INFO_CONTENT, " TEXT)"));
    }

    /**
     * Returns the fresh, unparsed instance when the id has no row. It returns null only when
     * CollectionUtil.newInstance yields null.
     */
    public static <T extends AlarmList2> T loadCache(Class<T> cls, String id) {
        T t = CollectionUtil.newInstance(cls);
        JsonCacheRecord cache = queryById(id);
        if (null == cache || null == t) {
            return t;
        }

        t.parseJson(cache.getInfoContent());
        return t;
    }

    public static JsonCacheRecord queryById(String id) {
        // Empty ids return null without opening the database.
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        SQLiteDatabase db = CacheDbHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, COLUMN_INFO_ID + "=?", new String[]{id}, null, null, null);
        if (0 == cursor.getCount()) {
            cursor.close();
            return null;
        }

        JsonCacheRecord result = null;
        // infoId is the primary key, so at most one row matches and the first row is taken.
        cursor.moveToFirst();

        String idRet = cursor.getString(cursor.getColumnIndex(COLUMN_INFO_ID));
        String content = cursor.getString(cursor.getColumnIndex(COLUMN_INFO_CONTENT));
        result = new JsonCacheRecord(idRet, content);
        cursor.close();
        return result;
    }

    private String infoId;

    private String infoContent;

    public JsonCacheRecord(String id, String content) {
        infoId = id;
        infoContent = content;
    }

    /**
     * Stores the list's toString output; loadCache later hands that text to parseJson.
     */
    public JsonCacheRecord(String id, AlarmList2 list) {
        this(id, list.toString());
    }

    public String getInfoId() {
        return infoId;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_INFO_ID, infoId);
        contentValues.put(COLUMN_INFO_CONTENT, infoContent);
        return contentValues;
    }

    @Override
    public void save() {
        // Records without an id are logged and dropped, because the id is the row's key.
        if (StringUtils.isEmpty(infoId)) {
            Logger2.error("pri key(" + COLUMN_INFO_ID + ") is empty");
            return;
        }

        // Checking first keeps the insert from colliding with the primary key; an id that already
        // exists is overwritten through update instead.
        JsonCacheRecord record = queryById(infoId);
        if (null != record) {
            update();
            return;
        }

        SQLiteDatabase db = CacheDbHelper.getInstance().getWritableDatabase();
        db.insert(TABLE_NAME, null, toContentValues());
    }

    @Override
    public void update() {
        SQLiteDatabase db = CacheDbHelper.getInstance().getWritableDatabase();
        // Unlike save, this does not check infoId, so an id without a row changes nothing.
        db.update(TABLE_NAME, toContentValues(), COLUMN_INFO_ID +"=?", new String[]{infoId});
    }

    @Override
    public void delete2() {
        SQLiteDatabase db = CacheDbHelper.getInstance().getWritableDatabase();
        // Removes the row whose key equals this record's infoId.
        db.delete(TABLE_NAME, COLUMN_INFO_ID + "=?", new String[]{infoId});
    }
}
