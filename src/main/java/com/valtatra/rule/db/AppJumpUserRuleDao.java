package com.valtatra.rule.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtatra.rule.appwhite.AppJumpRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_JUMP_USER_RULE": the pages whose app jumps the user allowed.
 */
public class AppJumpUserRuleDao extends AbstractDao<AppJumpRecord, Long> {

    public static final String TABLENAME = "APP_JUMP_USER_RULE";

    /** Properties of entity AppJumpRecord. */
    public static class Properties {
        /**
         * The Java property is recordId, but the column is "_id", matching the key of the other
         * tables.
         */
        public final static Property Id = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        /**
         * The timestamp property is stored in the column TIME, as a primitive long that is never
         * NULL.
         */
        public final static Property Time = new Property(3, long.class, "timestamp", false, "TIME");
    }

    public AppJumpUserRuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_JUMP_USER_RULE\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"PACKAGE_NAME\" TEXT,"
                + "\"URL\" TEXT,"
                + "\"TIME\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppJumpRecord entity) {
        stmt.clearBindings();
        // A null record id is left unbound, so AUTOINCREMENT assigns one; updateKeyAfterInsert
        // copies it back.
        if (entity.getRecordId() != null) {
            stmt.bindLong(1, entity.getRecordId());
        }
        ManualAdBlockRuleDao.bindString(stmt, 2, entity.getPackageName());
        ManualAdBlockRuleDao.bindString(stmt, 3, entity.getUrl());
        stmt.bindLong(4, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppJumpRecord entity) {
        // This must stay in step with the overload above. Null package names and URLs are left
        // unbound and stored as NULL.
        stmt.clearBindings();
        if (entity.getRecordId() != null) {
            stmt.bindLong(1, entity.getRecordId());
        }
        if (entity.getPackageName() != null) {
            stmt.bindString(2, entity.getPackageName());
        }
        if (entity.getUrl() != null) {
            stmt.bindString(3, entity.getUrl());
        }
        stmt.bindLong(4, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AppJumpRecord readEntity(Cursor cursor, int offset) {
        // The columns are read in Properties order, starting at offset. TIME is always read as a
        // long.
        return new AppJumpRecord(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getLong(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, AppJumpRecord entity, int offset) {
        // Fills an existing record in place, in the same column order as the constructor above.
        entity.recordId = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.packageName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.url = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.timestamp = cursor.getLong(offset + 3);
    }

    @Override
    protected final Long updateKeyAfterInsert(AppJumpRecord entity, long rowId) {
        entity.setRecordId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppJumpRecord entity) {
        return entity != null ? entity.getRecordId() : null;
    }

    @Override
    public boolean hasKey(AppJumpRecord entity) {
        // False for a record that has not been inserted yet.
        return entity.getRecordId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
