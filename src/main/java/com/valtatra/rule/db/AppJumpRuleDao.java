package com.valtatra.rule.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtatra.rule.appwhite.AppJumpRule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_JUMP_RULE": the site rules for opening other apps.
 */
public class AppJumpRuleDao extends AbstractDao<AppJumpRule, Long> {

    public static final String TABLENAME = "APP_JUMP_RULE";

    /** Properties of entity AppJumpRule. */
    public static class Properties {
        /**
         * The ordinals follow the column order in createTable. Bind indexes are ordinal + 1, and
         * readEntity reads at offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Rule = new Property(3, int.class, "rule", false, "RULE");
        public final static Property Operation = new Property(4, int.class, "operation", false, "OPERATION");
    }

    public AppJumpRuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left as it is instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_JUMP_RULE\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"PACKAGE_NAME\" TEXT,"
                + "\"URL\" TEXT,"
                + "\"RULE\" INTEGER NOT NULL ,"
                + "\"OPERATION\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppJumpRule entity) {
        stmt.clearBindings();
        // A null id is left unbound, so AUTOINCREMENT assigns one. updateKeyAfterInsert then
        // writes it back to the entity.
        if (entity.get_id() != null) {
            stmt.bindLong(1, entity.get_id());
        }
        ManualAdBlockRuleDao.bindString(stmt, 2, entity.getPackageName());
        ManualAdBlockRuleDao.bindString(stmt, 3, entity.getUrl());
        // RULE and OPERATION are primitive ints and NOT NULL columns, so they are always bound.
        stmt.bindLong(4, entity.getRule());
        stmt.bindLong(5, entity.getOperation());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppJumpRule entity) {
        // This overload writes the same columns at the same indexes as the one above, and the two
        // must change together. Null strings are left unbound and stored as NULL.
        stmt.clearBindings();
        if (entity.get_id() != null) {
            stmt.bindLong(1, entity.get_id());
        }
        if (entity.getPackageName() != null) {
            stmt.bindString(2, entity.getPackageName());
        }
        if (entity.getUrl() != null) {
            stmt.bindString(3, entity.getUrl());
        }
        stmt.bindLong(4, entity.getRule());
        stmt.bindLong(5, entity.getOperation());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AppJumpRule readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor. Nullable columns come back as
        // null, and the int columns are read directly.
        return new AppJumpRule(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.getInt(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, AppJumpRule entity, int offset) {
        entity.set_id(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRule(cursor.getInt(offset + 3));
        entity.setOperation(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(AppJumpRule entity, long rowId) {
        // Called after an insert, so the entity carries the id the database assigned.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppJumpRule entity) {
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(AppJumpRule entity) {
        // False for a rule that has not been inserted yet.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
