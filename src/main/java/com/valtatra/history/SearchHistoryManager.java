/*
 * Stores address-bar and search history in one SQLite table, UrlEnter_InputRecord, behind a lazily
 * created singleton. Its inner open helper builds the schema when the database file is first
 * created. Each data method opens the writable database, runs one statement or query, and closes
 * the database again. Errors become empty lists or 0/-1 results. Every statement runs inside a
 * synchronized method, so these open-use-close cycles do not overlap. Writes use REPLACE against a
 * unique index on Url, so entering the same address again keeps a single row, and the recent and
 * matching queries return the newest rows by Date.
 */
package com.valtatra.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.valtatra.common.AppContext;
import com.valtatra.search.suggest.model.InputRecord;
import com.valtatra.search.suggest.model.SuggestItem;
import com.valtatra.search.suggest.model.SuggestItem2;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {

    /**
     * Written once under the class lock; volatile so other threads see a fully built instance.
     */
    private volatile static SearchHistoryManager instance;
    /**
     * One helper for the manager's lifetime; getDbHelper and getOpenHelper both return this same
     * object.
     */
    private HistoryDbHelper openHelper;

    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryManager.class) {
                if (instance == null) {
                    instance = new SearchHistoryManager(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    private SearchHistoryManager(Context context) {
        openHelper = new HistoryDbHelper(context);
    }

    public HistoryDbHelper getDbHelper() {
        return openHelper;
    }

    /**
     * Called from the helper's onCreate, so it runs only while a new database file is being set
     * up.
     */
    public static void createSchema(SQLiteDatabase db) {
        createTable(db);
    }

    private static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS UrlEnter_InputRecord("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "Title TEXT, " + "Url TEXT, "
                    + "Date DATETIME DEFAULT CURRENT_TIMESTAMP, " + "typeId TEXT, "
                    + "tag TEXT);");
            // This unique index on Url is what makes the replace in insertRecord overwrite the row
            // with the same Url instead of adding another; if creating it throws, the exception is
            // printed and the table is left without it.
            db.execSQL("CREATE UNIQUE INDEX unique_index_url ON UrlEnter_InputRecord (Url)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized HistoryDbHelper getOpenHelper() {
        return openHelper;
    }

    /**
     * Returns the row id from replace, -1 when no open database was obtained, and 0 when an SQL,
     * null-pointer or illegal-state exception is caught, so both 0 and -1 mean nothing was stored.
     */
    private synchronized long insertRecord(
            String date, String title, String record, int typeId, String tag) {
        ContentValues cv;
        long result = -1;
        cv = new ContentValues();
        if (title != null) {
            cv.put("Title", title);
        }
        // An empty or null record falls back to the title as the Url; e.g. a search for "weather"
        // with no address stores Url "weather", so repeating that search replaces one row instead
        // of adding rows.
        if (!TextUtils.isEmpty(record)) {
            cv.put("Url", record);
        } else {
            // 如果Url为null或""
            cv.put("Url", title);
        }
        cv.put("typeId", typeId);
        if (!TextUtils.isEmpty(tag)) {
            cv.put("tag", tag);
        }
        // With no date given, the column default CURRENT_TIMESTAMP stamps the row.
        if (date != null) {
            cv.put("Date", date);
        }
        SQLiteDatabase db = null;
        try {
            db = getOpenHelper().getWritableDatabase();
            if (db != null && db.isOpen()) {
                db.beginTransaction();
                // On a Url clash, REPLACE deletes the old row and inserts a new one, so its _id
                // changes and an id read earlier by queryRecentRecords no longer matches.
                result = db.replace("UrlEnter_InputRecord", null, cv);
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            result = 0;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            result = 0;
        } finally {
            // The database is closed after every insert, and the next call reopens it through the
            // helper.
            try {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public long addRecord(InputRecord recordModel) {
        if (recordModel == null) {
            return -1;
        }
        return insertRecord(
                recordModel.date,
                recordModel.title,
                recordModel.url,
                recordModel.typeId,
                recordModel.tag);
    }

    /**
     * Stores a searched or visited item: its title, URL, type and date.
     */
    public long addRecord(SuggestItem item) {
        if (item == null) {
            return -1;
        }
        return insertRecord(item.time, item.title, item.url, item.type, item.tag);
    }

    /**
     * 查询最近的20条记录
     */
    public synchronized List<InputRecord> queryRecentRecords() {
        // 存入列表
        List<InputRecord> datas = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getOpenHelper().getWritableDatabase();
            // A second open is tried once if the first returned null or a closed database; the
            // query then runs on whatever that returns.
            if (db == null || !db.isOpen()) {
                db = getOpenHelper().getWritableDatabase();
            }
            // Newest 20 rows by Date; with fewer rows all are returned, and with none the list
            // stays empty.
            Cursor cursor = db.rawQuery("select * from "
                    + "UrlEnter_InputRecord"
                    + " order by "
                    + "Date desc"
                    + " limit "
                    + 20, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            InputRecord recordEntity = new InputRecord();

                            // The id is read as text, the form that deleteRecordById takes.
                            String id = cursor.getString(cursor.getColumnIndex("_id"));
                            String title =
                                    cursor.getString(cursor.getColumnIndex("Title"));
                            String url = cursor.getString(cursor.getColumnIndex("Url"));
                            int typeId =
                                    cursor.getInt(cursor.getColumnIndex("typeId"));
                            String date =
                                    cursor.getString(cursor.getColumnIndex("Date"));
                            String tag = cursor.getString(cursor.getColumnIndex("tag"));

                            recordEntity.id = id;
                            recordEntity.title = title;
                            recordEntity.url = url;
                            recordEntity.typeId = typeId;
                            //Date是string类型
                            recordEntity.date = date;
                            recordEntity.tag = tag;
                            datas.add(recordEntity);

                            cursor.moveToNext();
                        }
                    }
                } finally {
                    // The cursor is closed in its own finally before the outer finally closes the
                    // database.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any failure is printed and the rows collected so far are still returned.
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return datas;
    }

    /**
     * 输入URL时處理历史数据
     */
    public synchronized List<SuggestItem2> queryMatchingRecords(String content) {
        // 存入列表
        List<SuggestItem2> systemSites = new ArrayList<>();
        try {
            // Reaches the helper through getInstance rather than this, but it is the same single
            // helper.
            SQLiteDatabase db = SearchHistoryManager.getInstance().getDbHelper().getWritableDatabase();
            Cursor cursor = null;
            // The typed text is bound inside %...%, so it matches anywhere in the Url. A % or _ in
            // it acts as a LIKE wildcard, and null content becomes the pattern "%null%". At most
            // the 5 newest matches come back.
            try {
                // 按url字段检索
                cursor =
                        db.rawQuery(
                                "select * from "
                                        + "UrlEnter_InputRecord"
                                        + " where url"
                                        + " like ?"
                                        + " order by "
                                        + "Date"
                                        + " desc"
                                        + " limit "
                                        + 5, new String[]{"%" + content + "%"});
                if (cursor != null
                        && cursor.getCount() > 0
                        && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String title = cursor.getString(cursor.getColumnIndex("Title"));
                        int typeId = cursor.getInt(cursor.getColumnIndex("typeId"));
                        String url = cursor.getString(cursor.getColumnIndex("Url"));
                        String tag = cursor.getString(cursor.getColumnIndex("tag"));
                        // Each branch, whether typeId is 6, 0 to 2 or anything else, builds the
                        // same item from the stored title, Url and tag, with type 3.
                        if (typeId == 6) {
                            String homeUrl = url;
                            SuggestItem2 tdata = new SuggestItem2(title, homeUrl,
                                    3, tag);
                            systemSites.add(tdata);
                        } else if (typeId == 1
                                || typeId == 0
                                || typeId == 2) {
                            SuggestItem2 tdata = new SuggestItem2(title, url,
                                    3, tag);
                            systemSites.add(tdata);
                        } else {
                            SuggestItem2 tdata = new SuggestItem2(title, url,
                                    3, tag);
                            systemSites.add(tdata);
                        }
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Closed in the finally so the database is released even when reading the cursor
                // throws; a failure while opening is caught by the outer block and gives an empty
                // list.
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemSites;
    }

    /**
     * Deletes every row and returns how many were removed; on an SQLException the transaction ends
     * without being marked successful, so it rolls back and 0 is returned.
     */
    public synchronized int clearRecords() {
        int result = 0;
        SQLiteDatabase db = null;
        try {
            db = getOpenHelper().getWritableDatabase();
            db.beginTransaction();
            result = db.delete("UrlEnter_InputRecord", null, null);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = 0;
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                    if (db.isOpen()) {
                        db.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Removes the count rows with the earliest Date; e.g. 25 rows and count 5 leave the 20 newest.
     * count goes into the SQL as a number, so 0 deletes nothing, and a negative value means no
     * limit to SQLite, so every row is deleted.
     */
    public synchronized void deleteOldestRecords(int count) {
        SQLiteDatabase db = null;
        // /注意析构顺序哦！亲！
        try {
            db = getOpenHelper().getWritableDatabase();
            db.beginTransaction();
            db.execSQL("delete from "
                            + "UrlEnter_InputRecord"
                            + " where _id in "
                            + "(select _id from "
                            + "UrlEnter_InputRecord"
                            + " order by "
                            + "Date"
                            + " limit "
                            + count
                            + ")"
            );
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // endTransaction has to run before close; if the delete threw,
                // setTransactionSuccessful was skipped and this call rolls the delete back.
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * _id is the primary key, so the result is 1 when the row existed and 0 otherwise. A null id
     * is bound as the text "null". Any exception is swallowed without printing and gives 0.
     */
    public synchronized int deleteRecordById(String id) {
        int result = 0;
        String whereClause = "_id" + " == " + "?";
        SQLiteDatabase db = null;
        try {
            db = getOpenHelper().getWritableDatabase();
            db.beginTransaction();
            result = db.delete("UrlEnter_InputRecord", whereClause, new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            result = 0;
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        return result;
    }

    /**
     * Counts by fetching the Url column of every row and taking the cursor's row count; returns 0
     * when the database cannot be opened or the query fails.
     */
    public synchronized int countRecords() {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = getOpenHelper().getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        try {
            try {
                Cursor cursor =
                        db.query(
                                "UrlEnter_InputRecord",
                                new String[]{
                                        "Url"
                                },
                                null,
                                null,
                                null,
                                null,
                                null);
                if (cursor != null) {
                    count = cursor.getCount();
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                count = 0;
            } finally {
                // Closes the database even when the query throws, keeping the open-and-close
                // pattern of the other methods.
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Non-static inner class with a private constructor, so only the manager creates it, once per
     * manager.
     */
    public class HistoryDbHelper extends SQLiteOpenHelper {

        private HistoryDbHelper(Context context) {
            // Version 1 pairs with the empty onUpgrade below: raising the version would run no
            // migration and leave the schema as onCreate made it.
            super(context, "2345db_search", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createSchema(db);
        }

        /**
         * onCreate is the only place the table and its index are created; nothing runs here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
