package com.valtatra.rule.db;

import com.valtatra.rule.appwhite.AppJumpRecord;
import com.valtatra.rule.appwhite.AppJumpRule;
import com.valtatra.rule.model.ManualAdBlockRule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding one DAO per rule table.
 */
public class DaoSession extends AbstractDaoSession {

    private final ManualAdBlockRuleDao manualAdBlockRuleDao;
    private final AppJumpRuleDao appJumpRuleDao;
    private final AppJumpUserRuleDao appJumpUserRuleDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        manualAdBlockRuleDao = new ManualAdBlockRuleDao(config(daoConfigMap, ManualAdBlockRuleDao.class, type), this);
        appJumpRuleDao = new AppJumpRuleDao(config(daoConfigMap, AppJumpRuleDao.class, type), this);
        appJumpUserRuleDao = new AppJumpUserRuleDao(config(daoConfigMap, AppJumpUserRuleDao.class, type), this);
        // The keys are entity classes, so the session's generic calls pick the DAO by entity type.
        // AppJumpRecord entities go to AppJumpUserRuleDao.
        registerDao(ManualAdBlockRule.class, manualAdBlockRuleDao);
        registerDao(AppJumpRule.class, appJumpRuleDao);
        registerDao(AppJumpRecord.class, appJumpUserRuleDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning gives each session its own identity scope instead of sharing the master's
        // config. A DAO class that was not registered in DaoMaster makes get return null here, and
        // clone then throws.
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public ManualAdBlockRuleDao getManualAdBlockRuleDao() {
        return manualAdBlockRuleDao;
    }

    public AppJumpRuleDao getAppJumpRuleDao() {
        return appJumpRuleDao;
    }

    public AppJumpUserRuleDao getAppJumpUserRuleDao() {
        return appJumpUserRuleDao;
    }
}
