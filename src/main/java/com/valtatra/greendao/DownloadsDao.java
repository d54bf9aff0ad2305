/*
 * Maps Downloads objects to rows of the DOWNLOADS SQLite table and back, for greenDAO's
 * AbstractDao base class. createTable fixes 21 columns in one order. The Properties ordinals, the
 * 1-based bind indices of both bindValues overloads and the cursor offsets of both readEntity
 * methods all follow that order, so adding or moving a column means changing all of them together.
 * Object-typed fields sit in nullable columns and are left unbound when null, while primitive
 * fields sit in NOT NULL columns. The header list passes through one StringListConverter on the
 * way in and out, and updateKeyAfterInsert writes the _id key back after an insert.
 */
package com.valtatra.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtatra.download.downloads.Downloads;
import com.valtatra.download.downloads.StringListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "DOWNLOADS".
*/
public class DownloadsDao extends AbstractDao<Downloads, Long> {

    /**
     * Must match the quoted table name used in createTable.
     */
    public static final String TABLENAME = "DOWNLOADS";

    /**
     * Properties of entity Downloads.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, entity property name, primary-key flag and
         * column name; only Id is marked as the key, and its column keeps the lowercase name _id.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Uri = new Property(1, String.class, "uri", false, "URI");
        public final static Property Method = new Property(2, int.class, "method", false, "METHOD");
        /**
         * The property is named _data and its column is _DATA; conditions built from Properties
         * use the column name, so the two spellings are not interchangeable.
         */
        public final static Property Data = new Property(3, String.class, "_data", false, "_DATA");
        public final static Property Mimetype = new Property(4, String.class, "mimetype", false, "MIMETYPE");
        public final static Property Destination = new Property(5, int.class, "destination", false, "DESTINATION");
        public final static Property Control = new Property(6, int.class, "control", false, "CONTROL");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property NumFailed = new Property(8, int.class, "numfailed", false, "NUMFAILED");
        public final static Property LastMod = new Property(9, long.class, "lastmod", false, "LASTMOD");
        public final static Property CookieData = new Property(10, String.class, "cookiedata", false, "COOKIEDATA");
        public final static Property UserAgent = new Property(11, String.class, "useragent", false, "USERAGENT");
        public final static Property Referer = new Property(12, String.class, "referer", false, "REFERER");
        /**
         * Ordinal 13 here is read at cursor offset + 13 and bound at statement index 14; every
         * entry in this class keeps that same one-apart pairing.
         */
        public final static Property TotalBytes = new Property(13, long.class, "total_bytes", false, "TOTAL_BYTES");
        public final static Property CurrentBytes = new Property(14, long.class, "current_bytes", false, "CURRENT_BYTES");
        public final static Property Etag = new Property(15, String.class, "etag", false, "ETAG");
        public final static Property Title = new Property(16, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(17, String.class, "description", false, "DESCRIPTION");
        public final static Property Deleted = new Property(18, int.class, "deleted", false, "DELETED");
        public final static Property Flag = new Property(19, int.class, "flag", false, "FLAG");
        /**
         * Declared as String because the column is TEXT, while the entity holds a List<String>;
         * the conversion happens only inside bindValues and readEntity, through listConverter.
         */
        public final static Property HeaderValue = new Property(20, String.class, "header_value", false, "HEADER_VALUE");
    };

    /**
     * One converter instance serves every bind and read in this DAO. It turns the header list into
     * a single string for the HEADER_VALUE column and back.
     */
    private final StringListConverter listConverter = new StringListConverter();

    public DownloadsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept and the statement does nothing; with
        // false, CREATE fails if DOWNLOADS already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for Java primitives are NOT NULL, matching readEntity, which reads them without
        // a null check; _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when the
        // bound id is left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOADS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URI\" TEXT," + // 1: uri
                "\"METHOD\" INTEGER NOT NULL ," + // 2: method
                "\"_DATA\" TEXT," + // 3: data
                "\"MIMETYPE\" TEXT," + // 4: mimetype
                "\"DESTINATION\" INTEGER NOT NULL ," + // 5: destination
                "\"CONTROL\" INTEGER NOT NULL ," + // 6: control
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"NUMFAILED\" INTEGER NOT NULL ," + // 8: numFailed
                "\"LASTMOD\" INTEGER NOT NULL ," + // 9: lastMod
                "\"COOKIEDATA\" TEXT," + // 10: cookieData
                "\"USERAGENT\" TEXT," + // 11: userAgent
                "\"REFERER\" TEXT," + // 12: referer
                "\"TOTAL_BYTES\" INTEGER NOT NULL ," + // 13: totalBytes
                "\"CURRENT_BYTES\" INTEGER NOT NULL ," + // 14: currentBytes
                "\"ETAG\" TEXT," + // 15: etag
                "\"TITLE\" TEXT," + // 16: title
                "\"DESCRIPTION\" TEXT," + // 17: description
                "\"DELETED\" INTEGER NOT NULL ," + // 18: deleted
                "\"FLAG\" INTEGER NOT NULL ," + // 19: flag
                "\"HEADER_VALUE\" TEXT);"); // 20: headerValue
    }

    /**
     * Fills a prepared statement from the entity in column order. This overload takes greenDAO's
     * DatabaseStatement and the next one takes Android's SQLiteStatement; the two must stay
     * identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Downloads entity) {
        // Clearing first matters because statements are reused. A field that is null now is
        // skipped below, and without the clear it would keep the value bound for the previous
        // entity; a cleared slot binds as NULL.
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            // A null id stays unbound, so an insert writes NULL into _id and SQLite picks the next
            // row id, which updateKeyAfterInsert later copies back.
            stmt.bindLong(1, id);
        }
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(2, uri);
        }
        // Primitive getters are bound unconditionally, so a default of 0 is stored as 0, not as
        // NULL.
        stmt.bindLong(3, entity.getMethod());
 
        String data = entity.get_data();
        if (data != null) {
            stmt.bindString(4, data);
        }
 
        String mimetype = entity.getMimetype();
        if (mimetype != null) {
            stmt.bindString(5, mimetype);
        }
        stmt.bindLong(6, entity.getDestination());
        stmt.bindLong(7, entity.getControl());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getNumfailed());
        stmt.bindLong(10, entity.getLastmod());
 
        String cookiedata = entity.getCookiedata();
        if (cookiedata != null) {
            stmt.bindString(11, cookiedata);
        }
 
        String useragent = entity.getUseragent();
        if (useragent != null) {
            stmt.bindString(12, useragent);
        }
 
        String referer = entity.getReferer();
        if (referer != null) {
            stmt.bindString(13, referer);
        }
        stmt.bindLong(14, entity.getTotal_bytes());
        stmt.bindLong(15, entity.getCurrent_bytes());
 
        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(16, etag);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(17, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(18, description);
        }
        stmt.bindLong(19, entity.getDeleted());
        stmt.bindLong(20, entity.getFlag());
 
        List<String> headerValue = entity.getHeader_value();
        if (headerValue != null) {
            // The converted string is bound only when the list itself is non-null. A null list
            // leaves HEADER_VALUE NULL, which readEntity turns back into a null list without
            // calling the converter.
            stmt.bindString(21, listConverter.convertToDatabaseValue(headerValue));
        }
    }
    
    /**
     * Same bindings as the DatabaseStatement overload above, index for index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Downloads entity) {
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(2, uri);
        }
        stmt.bindLong(3, entity.getMethod());
 
        String data = entity.get_data();
        if (data != null) {
            stmt.bindString(4, data);
        }
 
        String mimetype = entity.getMimetype();
        if (mimetype != null) {
            stmt.bindString(5, mimetype);
        }
        stmt.bindLong(6, entity.getDestination());
        stmt.bindLong(7, entity.getControl());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getNumfailed());
        stmt.bindLong(10, entity.getLastmod());
 
        String cookiedata = entity.getCookiedata();
        if (cookiedata != null) {
            stmt.bindString(11, cookiedata);
        }
 
        String useragent = entity.getUseragent();
        if (useragent != null) {
            stmt.bindString(12, useragent);
        }
 
        String referer = entity.getReferer();
        if (referer != null) {
            stmt.bindString(13, referer);
        }
        stmt.bindLong(14, entity.getTotal_bytes());
        stmt.bindLong(15, entity.getCurrent_bytes());
 
        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(16, etag);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(17, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(18, description);
        }
        stmt.bindLong(19, entity.getDeleted());
        stmt.bindLong(20, entity.getFlag());
 
        List<String> headerValue = entity.getHeader_value();
        if (headerValue != null) {
            stmt.bindString(21, listConverter.convertToDatabaseValue(headerValue));
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset; a NULL _id yields null instead of going
        // through getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public Downloads readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its all-fields constructor, whose parameter order must match
        // the column order. The offset shifts every column index, so with offset 5 the uri is read
        // from column 6 and headerValue from column 25.
        Downloads entity = new Downloads( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uri
            cursor.getInt(offset + 2), // method
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // data
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mimetype
            cursor.getInt(offset + 5), // destination
            cursor.getInt(offset + 6), // control
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8), // numFailed
            cursor.getLong(offset + 9), // lastMod
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cookieData
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userAgent
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // referer
            cursor.getLong(offset + 13), // totalBytes
            cursor.getLong(offset + 14), // currentBytes
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // etag
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // title
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // description
            cursor.getInt(offset + 18), // deleted
            cursor.getInt(offset + 19), // flag
            cursor.isNull(offset + 20) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 20)) // headerValue
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Downloads entity, int offset) {
        // Overwrites every field of an existing entity from the row, with the same offsets and
        // null rules as the constructor-based readEntity above, so a change to one must be
        // mirrored in the other.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUri(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMethod(cursor.getInt(offset + 2));
        entity.set_data(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMimetype(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDestination(cursor.getInt(offset + 5));
        entity.setControl(cursor.getInt(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setNumfailed(cursor.getInt(offset + 8));
        entity.setLastmod(cursor.getLong(offset + 9));
        entity.setCookiedata(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUseragent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReferer(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTotal_bytes(cursor.getLong(offset + 13));
        entity.setCurrent_bytes(cursor.getLong(offset + 14));
        entity.setEtag(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTitle(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDescription(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDeleted(cursor.getInt(offset + 18));
        entity.setFlag(cursor.getInt(offset + 19));
        // A NULL column stays null; only a non-null string is handed to listConverter.
        entity.setHeader_value(cursor.isNull(offset + 20) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 20)));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Downloads entity, long rowId) {
        // Stores the row id returned by the insert in the entity so that later update, delete or
        // getKey calls find this row; the same value is returned boxed as the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Downloads entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Downloads entity) {
        // Unlike getKey, this dereferences the entity directly, so it needs a non-null argument;
        // true means the entity already has an _id.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Always true: updateKeyAfterInsert and the in-place readEntity write this entity's key
        // and fields through setters.
        return true;
    }
    
}
