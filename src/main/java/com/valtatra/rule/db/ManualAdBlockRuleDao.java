package com.valtatra.rule.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtatra.rule.model.ManualAdBlockRule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MANUAL_AD_BLOCK_RULE".
 */
public class ManualAdBlockRuleDao extends AbstractDao<ManualAdBlockRule, Long> {

    public static final String TABLENAME = "MANUAL_AD_BLOCK_RULE";

    /** Properties of entity ManualAdBlockRule. */
    public static class Properties {
        /**
         * Each ordinal is the column offset read in readEntity and one less than the bind index
         * used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property Src = new Property(2, String.class, "src", false, "SRC");
        public final static Property Tag = new Property(3, String.class, "tag", false, "TAG");
    }

    public ManualAdBlockRuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, creating a table that already exists makes SQLite throw.
        db.execSQL("CREATE TABLE " + constraint + "\"MANUAL_AD_BLOCK_RULE\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"HOST\" TEXT,"
                + "\"SRC\" TEXT,"
                + "\"TAG\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ManualAdBlockRule entity) {
        // Statements are reused between entities. Clearing first makes every field left unbound
        // below go in as NULL rather than the previous entity's value.
        stmt.clearBindings();
        Long id = entity.get_id();
        // A null id leaves the key unbound, so SQLite assigns the next AUTOINCREMENT value on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getHost());
        bindString(stmt, 3, entity.getSrc());
        bindString(stmt, 4, entity.getTag());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ManualAdBlockRule entity) {
        stmt.clearBindings();
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        if (entity.getHost() != null) {
            stmt.bindString(2, entity.getHost());
        }
        if (entity.getSrc() != null) {
            stmt.bindString(3, entity.getSrc());
        }
        if (entity.getTag() != null) {
            stmt.bindString(4, entity.getTag());
        }
    }

    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ManualAdBlockRule readEntity(Cursor cursor, int offset) {
        // Offsets follow the Properties ordinals: offset is _id, then HOST, SRC and TAG.
        return new ManualAdBlockRule(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, ManualAdBlockRule entity, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected final Long updateKeyAfterInsert(ManualAdBlockRule entity, long rowId) {
        // Copying the new row id into the entity lets a later update or delete find its row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ManualAdBlockRule entity) {
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(ManualAdBlockRule entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() write these rows.
        return true;
    }
}
