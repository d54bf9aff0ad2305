/*
 * Maps HotWordsEntity objects to rows of the HOT_WORDS_ENTITY table and back, for greenDAO's
 * AbstractDao, using nine columns in one fixed order shared by the bind indices and cursor
 * offsets. The key, title and url are nullable: they are left unbound when absent and read back as
 * null. The six int fields are always bound and read directly. After an insert the row id is
 * copied into the entity, so the same object can then be updated or deleted by key.
 */
package com.valtatra.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtatra.search.hotwords.db.HotWordsEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "HOT_WORDS_ENTITY".
*/
public class HotWordsEntityDao extends AbstractDao<HotWordsEntity, Long> {

    public static final String TABLENAME = "HOT_WORDS_ENTITY";

    /**
     * Properties of entity HotWordsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first arguments run 0 to 8, matching the cursor offsets in readEntity and the bind
         * indices minus one in both overloads of bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        /**
         * Icon and the five fields after it are int properties, so they have no null form and
         * bindValues always writes them.
         */
        public final static Property Icon = new Property(3, int.class, "icon", false, "ICON");
        public final static Property IsStatistics = new Property(4, int.class, "isStatistics", false, "IS_STATISTICS");
        public final static Property JumpType = new Property(5, int.class, "jumpType", false, "JUMP_TYPE");
        public final static Property Display = new Property(6, int.class, "display", false, "DISPLAY");
        public final static Property Search = new Property(7, int.class, "search", false, "SEARCH");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
    }


    /**
     * Both arguments go straight to AbstractDao.
     */
    public HotWordsEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HotWordsEntity entity) {
        // Clearing is needed because the statement is reused. A null title or url below is
        // skipped, and without the clear it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unset id is left unbound, so the insert stores NULL in _id and the database
            // assigns a row id, which updateKeyAfterInsert writes back.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // The bind index is one more than the Property ordinal: Icon is ordinal 3 and goes to
        // index 4, and Type is ordinal 8 and goes to index 9.
        stmt.bindLong(4, entity.getIcon());
        stmt.bindLong(5, entity.getIsStatistics());
        stmt.bindLong(6, entity.getJumpType());
        stmt.bindLong(7, entity.getDisplay());
        stmt.bindLong(8, entity.getSearch());
        stmt.bindLong(9, entity.getType());
    }
    
    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; the two must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HotWordsEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.getIcon());
        stmt.bindLong(5, entity.getIsStatistics());
        stmt.bindLong(6, entity.getJumpType());
        stmt.bindLong(7, entity.getDisplay());
        stmt.bindLong(8, entity.getSearch());
        stmt.bindLong(9, entity.getType());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column instead of reading it through getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public HotWordsEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order from the offset; with offset 2, title comes
        // from column 3 and type from column 10.
        HotWordsEntity entity = new HotWordsEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.getInt(offset + 3), // icon
            cursor.getInt(offset + 4), // isStatistics
            cursor.getInt(offset + 5), // jumpType
            cursor.getInt(offset + 6), // display
            cursor.getInt(offset + 7), // search
            cursor.getInt(offset + 8) // type
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HotWordsEntity entity, int offset) {
        // Refreshes an existing entity in place, with the same offsets and null handling as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.getInt(offset + 3));
        entity.setIsStatistics(cursor.getInt(offset + 4));
        entity.setJumpType(cursor.getInt(offset + 5));
        entity.setDisplay(cursor.getInt(offset + 6));
        entity.setSearch(cursor.getInt(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HotWordsEntity entity, long rowId) {
        // Copies the inserted row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HotWordsEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HotWordsEntity entity) {
        // Needs a non-null entity, unlike getKey; returns true once an id is set or copied back
        // after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
