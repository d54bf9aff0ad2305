/*
 * Maps RewardRecord objects to STAR_REWARD_ENTITY rows: a nullable autoincrement _id, nullable
 * TEXT and READ_TIME_STAMP columns, and NOT NULL integer columns TYPE, REWARD_TIMES and READ_TIME.
 * The entity's accessor names differ from the columns: getKeyword feeds TEXT, getTaskId feeds
 * TYPE, getTime feeds READ_TIME_STAMP, getCount feeds REWARD_TIMES, and the public duration field
 * feeds READ_TIME. bindValues writes these as parameters 1 to 6, the readEntity methods read them
 * back from offset+0 to offset+5, and after an insert the new row id is stored in the entity.
 */
package com.valtatra.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtatra.starunion.reward.db.RewardRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "STAR_REWARD_ENTITY".
 */
public class StarRewardEntityDao extends AbstractDao<RewardRecord, Long> {

    public static final String TABLENAME = "STAR_REWARD_ENTITY";

    /** Properties of entity RewardRecord. */
    public static class Properties {
        public final static Property idField = new Property(0, Long.class, "id", true, "_id");
        public final static Property textField = new Property(1, String.class, "text", false, "TEXT");
        /**
         * Primitive types here match the NOT NULL columns, while Long marks the nullable ones.
         */
        public final static Property typeField = new Property(2, int.class, "type", false, "TYPE");
        public final static Property readTimeStampField = new Property(3, Long.class, "readTimeStamp", false, "READ_TIME_STAMP");
        public final static Property rewardTimesField = new Property(4, int.class, "rewardTimes", false, "REWARD_TIMES");
        public final static Property readTimeField = new Property(5, long.class, "readTime", false, "READ_TIME");
    }


    public StarRewardEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL constraints hold for every insert through this DAO because bindValues
        // always binds the three primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"STAR_REWARD_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idField
                "\"TEXT\" TEXT," + // 1: textField
                "\"TYPE\" INTEGER NOT NULL ," + // 2: typeField
                "\"READ_TIME_STAMP\" INTEGER," + // 3: readTimeStampField
                "\"REWARD_TIMES\" INTEGER NOT NULL ," + // 4: rewardTimesField
                "\"READ_TIME\" INTEGER NOT NULL );"); // 5: readTimeField
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RewardRecord entity) {
        // Clearing first leaves any skipped nullable field as NULL instead of a value from an
        // earlier binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String text = entity.getKeyword();
        if (text != null) {
            stmt.bindString(2, text);
        }
        // Primitive fields are bound unconditionally, so a task id of 0 is stored as 0, never
        // NULL.
        stmt.bindLong(3, entity.getTaskId());
 
        Long readTimeStamp = entity.getTime();
        if (readTimeStamp != null) {
            stmt.bindLong(4, readTimeStamp);
        }
        stmt.bindLong(5, entity.getCount());
        // READ_TIME comes straight from the public duration field, not from a getter.
        stmt.bindLong(6, entity.duration);
    }

    /**
     * Mirror of the overload above for the Android statement type; the parameter order must match
     * it exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RewardRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String text = entity.getKeyword();
        if (text != null) {
            stmt.bindString(2, text);
        }
        stmt.bindLong(3, entity.getTaskId());
 
        Long readTimeStamp = entity.getTime();
        if (readTimeStamp != null) {
            stmt.bindLong(4, readTimeStamp);
        }
        stmt.bindLong(5, entity.getCount());
        stmt.bindLong(6, entity.duration);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    public RewardRecord readEntity(Cursor cursor, int offset) {
        // Nullable columns are null-checked, while the NOT NULL columns are read directly as int
        // or long.
        RewardRecord entity = new RewardRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // readTimeStamp
            cursor.getInt(offset + 4), // rewardTimes
            cursor.getLong(offset + 5) // readTime
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, RewardRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskId(cursor.getInt(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCount(cursor.getInt(offset + 4));
        // Written through the public field, mirroring how bindValues reads it.
        entity.duration = cursor.getLong(offset + 5);
    }

    @Override
    protected final Long updateKeyAfterInsert(RewardRecord entity, long rowId) {
        // The new row id becomes the entity's id, so later updates and deletes can find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RewardRecord entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RewardRecord entity) {
        // Needs a non-null entity; true only once an id is set, whether by the caller or by an
        // insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
