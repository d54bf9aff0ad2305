package com.valtatra.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valtatra.common.AppContext;
import com.valtatra.greendao.DaoMaster;
import com.valtatra.greendao.KVStoreEntityDao;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Persistent key/value records (database kv_store.db) over the greenDAO KVStoreEntityDao; one
 * record per key.
 */
public class CacheStore {
    /**
     * The field is volatile so the double-checked getInstance publishes a fully built instance.
     */
    private static volatile CacheStore instance;

    private final KVStoreEntityDao dao;

    private CacheStore() {
        // Schema version 1. onUpgrade does nothing, so raising the version leaves the old table as
        // it is.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(AppContext.getContext(), "kv_store.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // false means no IF NOT EXISTS. onCreate runs only for a new database file.
                KVStoreEntityDao.createTable(new StandardDatabase(db), false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opens the database while the instance is built, on the thread that first calls
        // getInstance.
        dao = new DaoMaster(helper.getWritableDatabase()).newSession().getKVStoreEntityDao();
    }

    public static CacheStore getInstance() {
        if (instance == null) {
            synchronized (CacheStore.class) {
                if (instance == null) {
                    instance = new CacheStore();
                }
            }
        }
        return instance;
    }

    /** Saves the record, replacing the one stored under the same key. */
    public synchronized void save(CacheRecord record) {
        CacheRecord old = query(record.getKey());
        // Reusing the stored row's id makes insertOrReplace overwrite that row rather than add a
        // second one. query's unique() relies on one row per key.
        record.setId(old == null ? null : old.getId());
        dao.insertOrReplace(record);
    }

    /** The record stored under the key, or null. */
    public synchronized CacheRecord query(String key) {
        return dao.queryBuilder().where(KVStoreEntityDao.Properties.keyField.eq(key)).unique();
    }
}
