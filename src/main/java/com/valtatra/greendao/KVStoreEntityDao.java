/*
 * Maps CacheRecord objects to rows of the KVSTORE_ENTITY table: an autoincrement _id key plus KEY,
 * CONTENT and VERSION text columns, with KEY kept unique by an index. createTable builds the
 * schema, the two bindValues methods write an entity's fields into statement parameters 1 to 4 in
 * column order, and the readKey and readEntity methods pull them back from a cursor starting at a
 * column offset the caller gives. After an insert the new row id is written back into the entity,
 * so hasKey is true for it from then on.
 */
package com.valtatra.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtatra.cache.CacheRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "KVSTORE_ENTITY".
 */
public class KVStoreEntityDao extends AbstractDao<CacheRecord, Long> {

    public static final String TABLENAME = "KVSTORE_ENTITY";

    /** Properties of entity CacheRecord. */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the cursor offsets in readEntity and sit one below the
         * parameter indexes in bindValues, so a new column has to be added at the end in all three
         * places.
         */
        public final static Property idField = new Property(0, Long.class, "_id", true, "_id");
        public final static Property keyField = new Property(1, String.class, "key", false, "KEY");
        public final static Property contentField = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property versionField = new Property(3, String.class, "version", false, "VERSION");
    }


    public KVStoreEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table and its unique key index. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, both statements skip objects that already exist, for example
        // producing CREATE TABLE IF NOT EXISTS "KVSTORE_ENTITY".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"KVSTORE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idField
                "\"KEY\" TEXT," + // 1: keyField
                "\"CONTENT\" TEXT," + // 2: contentField
                "\"VERSION\" TEXT);"); // 3: versionField
        // The unique index makes a second row with the same non-null KEY fail with a constraint
        // error; SQLite treats NULLs as distinct, so several rows with a null KEY are allowed.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_KVSTORE_ENTITY_KEY ON \"KVSTORE_ENTITY\"" +
                " (\"KEY\" ASC);");
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, CacheRecord entity) {
        // Clearing first means a null field leaves its parameter NULL instead of keeping a value
        // bound by an earlier use of the statement.
        stmt.clearBindings();
 
        Long idField = entity.getId();
        // A null id stays unbound, so the column receives NULL and AUTOINCREMENT assigns the next
        // key on insert.
        if (idField != null) {
            stmt.bindLong(1, idField);
        }
    
        String keyField = entity.getKey();
        if (keyField != null) {
            stmt.bindString(2, keyField);
        }
    
        String contentField = entity.getContent();
        if (contentField != null) {
            stmt.bindString(3, contentField);
        }
    
        String versionField = entity.getVersion();
        if (versionField != null) {
            stmt.bindString(4, versionField);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheRecord entity) {
        // Same binding for the Android statement type; both overloads must stay in step when
        // columns change.
        stmt.clearBindings();
 
        Long idField = entity.getId();
        if (idField != null) {
            stmt.bindLong(1, idField);
        }
    
        String keyField = entity.getKey();
        if (keyField != null) {
            stmt.bindString(2, keyField);
        }
    
        String contentField = entity.getContent();
        if (contentField != null) {
            stmt.bindString(3, contentField);
        }
    
        String versionField = entity.getVersion();
        if (versionField != null) {
            stmt.bindString(4, versionField);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column; the offset lets the entity's columns start partway along a
        // wider row, so offset 4 reads column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    public CacheRecord readEntity(Cursor cursor, int offset) {
        // Each column is null-checked, so an SQL NULL becomes a Java null rather than 0 or an
        // empty string.
        CacheRecord entity = new CacheRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idField
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyField
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contentField
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // versionField
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, CacheRecord entity, int offset) {
        // Refreshes an existing instance in place, reading columns in the same order the
        // constructor call uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(CacheRecord entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so an insert returning 42
        // leaves getId() at 42 and hasKey true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CacheRecord entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CacheRecord entity) {
        // Unlike getKey, this needs a non-null entity; only the id's presence decides the result.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets existing rows be changed through the DAO's update calls.
        return true;
    }
    
}
