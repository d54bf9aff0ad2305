package com.valtatra.rule.db;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the rule DAOs (schema version 1) in "ad_block.db".
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Stored as the schema version of the database this master is built on.
     */
    private static final int SCHEMA_VERSION = 1;

    /** Creates the three rule tables. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, tables that already exist are left alone instead of making SQLite
        // throw.
        ManualAdBlockRuleDao.createTable(db, ifNotExists);
        AppJumpRuleDao.createTable(db, ifNotExists);
        AppJumpUserRuleDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        // Every DAO must be registered here, because DaoSession looks up each DAO's config in
        // daoConfigMap by its class.
        registerDaoClass(ManualAdBlockRuleDao.class);
        registerDaoClass(AppJumpRuleDao.class);
        registerDaoClass(AppJumpUserRuleDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With session scope, loading the same key twice in one session returns the same entity
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
