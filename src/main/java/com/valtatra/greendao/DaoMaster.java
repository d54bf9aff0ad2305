/*
 * Wraps a database at schema version 1, registers the four DAO classes whose configs every new
 * DaoSession copies, and opens sessions with a chosen identity scope, which is Session unless one
 * is given.
 */
package com.valtatra.greendao;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    private static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's StandardDatabase so both constructors go
        // through the same registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap keyed by DAO class, and DaoSession looks each config up
        // by that key, so a DAO left out here has no config for the session to clone.
        registerDaoClass(DownloadsDao.class);
        registerDaoClass(KVStoreEntityDao.class);
        registerDaoClass(HotWordsEntityDao.class);
        registerDaoClass(StarRewardEntityDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
