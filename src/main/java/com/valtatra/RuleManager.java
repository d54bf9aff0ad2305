/*
 * Keeps user-made ad-block rules and app-jump rules in a local SQLite database behind a lazily
 * built singleton, using DAOs from one session on the writable database. If that open fails the
 * DAOs stay null, each data method returns its fallback, and every getInstance call tries to open
 * them again. Manual rules are also cached in memory. getManualRuleMap reads that cache, which
 * fills on first use and is refreshed by reloadManualRules, so a rule saved with saveManualRule
 * does not appear there until that reload.
 */
package com.valtatra;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.valtatra.common.AppContext;
import com.valtatra.common.utils.HashMultiValueMap;
import com.valtatra.common.utils.MultiValueMap;
import com.valtatra.rule.appwhite.AppJumpRecord;
import com.valtatra.rule.appwhite.AppJumpRule;
import com.valtatra.rule.db.AppJumpRuleDao;
import com.valtatra.rule.db.AppJumpUserRuleDao;
import com.valtatra.rule.db.DaoMaster;
import com.valtatra.rule.db.DaoSession;
import com.valtatra.rule.db.ManualAdBlockRuleDao;
import com.valtatra.rule.model.ManualAdBlockRule;

import java.util.ArrayList;
import java.util.List;

public class RuleManager {

    /**
     * Written once under the class lock; volatile so a thread that sees it non-null also sees the
     * fully built manager.
     */
    private volatile static RuleManager instance;

    private ManualAdBlockRuleDao manualAdBlockRuleDao;

    private AppJumpRuleDao appJumpRuleDao;
    private AppJumpUserRuleDao appJumpUserRuleDao;
    /**
     * In-memory copy of the manual rules in id order; null until getManualRules or
     * reloadManualRules fills it.
     */
    public List<ManualAdBlockRule> manualRules;

    private RuleManager() {
        initDaos();
    }

    /**
     * Exceptions while opening the database are printed and leave the DAO fields null instead of
     * failing construction, so getInstance still returns a manager.
     */
    private void initDaos() {
        try {
            AdBlockDbHelper dbHelper = new AdBlockDbHelper(AppContext.getContext(), "ad_block.db", 1);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            manualAdBlockRuleDao = daoSession.getManualAdBlockRuleDao();
            appJumpRuleDao = daoSession.getAppJumpRuleDao();
            appJumpUserRuleDao = daoSession.getAppJumpUserRuleDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RuleManager getInstance() {
        if (instance == null) {
            synchronized (RuleManager.class) {
                if (instance == null) {
                    instance = new RuleManager();
                }
            }
        }
        // Runs on every call and outside the lock, so a database that could not be opened earlier
        // is retried each time the manager is fetched.
        instance.ensureDaos();
        return instance;
    }

    private void ensureDaos() {
        if (manualAdBlockRuleDao == null
                || appJumpRuleDao == null
                || appJumpUserRuleDao == null) {
            initDaos();
        }
    }

    public void reloadManualRules() {
        manualRules = queryManualRules();
    }

    /**
     * Insert-or-replace, so saving a rule whose id already exists overwrites that row. Returns 0
     * when there is no rule or DAO; a failed write is only printed and does not change what is
     * returned.
     */
    public long saveManualRule(ManualAdBlockRule rule) {
        if (rule == null || manualAdBlockRuleDao == null) {
            return 0;
        }
        try {
            manualAdBlockRuleDao.insertOrReplace(rule);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rule.get_id();
    }

    /**
     * A match needs host, src and tag all equal; a missing DAO or any exception from the query
     * gives false.
     */
    public boolean hasManualRule(ManualAdBlockRule rule) {
        ManualAdBlockRule manualAdBlockRule = null;
        try {
            if (manualAdBlockRuleDao != null) {
                manualAdBlockRule = manualAdBlockRuleDao.queryBuilder()
                        .where(ManualAdBlockRuleDao.Properties.Host.eq(rule.getHost()),
                                ManualAdBlockRuleDao.Properties.Src.eq(rule.getSrc()),
                                ManualAdBlockRuleDao.Properties.Tag.eq(rule.getTag()))
                        .build()
                        .unique();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manualAdBlockRule != null;
    }

    /**
     * Never returns null: a missing DAO or a failed query yields an empty list.
     */
    private List<ManualAdBlockRule> queryManualRules() {
        List<ManualAdBlockRule> manualAdBlockRules = null;
        try {
            if (manualAdBlockRuleDao != null) {
                manualAdBlockRules = manualAdBlockRuleDao.queryBuilder().orderAsc(ManualAdBlockRuleDao.Properties.Id).list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manualAdBlockRules != null ? manualAdBlockRules : new ArrayList<ManualAdBlockRule>();
    }

    private List<ManualAdBlockRule> getManualRules() {
        if (manualRules == null) {
            manualRules = queryManualRules();
        }
        if (manualRules == null) {
            manualRules = new ArrayList<ManualAdBlockRule>();
        }
        return manualRules;
    }

    /**
     * Builds a fresh map on every call from the cached list, passing each rule's host as the key
     * and its (src, tag) pair as the value, in id order; two rules for one host are both put under
     * that host.
     */
    public MultiValueMap<String, Pair<String, String>> getManualRuleMap() {
        MultiValueMap<String, Pair<String, String>> manualRuleMap = new HashMultiValueMap<>();
        List<ManualAdBlockRule> rules = getManualRules();
        for (ManualAdBlockRule rule : rules) {
            manualRuleMap.put(rule.getHost(), new Pair<>(rule.getSrc(), rule.getTag()));
        }
        return manualRuleMap;
    }

    /**
     * Returns null, not an empty list, for an empty package name, a missing DAO or a failed query,
     * so callers must check for null; queryAppUserRules returns an empty list in those cases
     * instead.
     */
    public List<AppJumpRule> queryAppJumpRules(String packageName) {
        if (TextUtils.isEmpty(packageName) || appJumpRuleDao == null) {
            return null;
        }
        try {
            return appJumpRuleDao.queryBuilder().where(AppJumpRuleDao.Properties.PackageName.eq(packageName)).build().list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Full replacement: deleteAll and insertInTx run as separate steps, so if the insert throws,
     * the table stays empty until the next save.
     */
    public void saveAppJumpRules(List<AppJumpRule> appJumpRules) {
        try {
            if (appJumpRuleDao != null) {
                // 删除数据表中所有的数据,以达到全量更新的目的
                appJumpRuleDao.deleteAll();
                appJumpRuleDao.insertInTx(appJumpRules);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有AppJump自带的白名单
     */
    public void clearAppJumpRules() {
        try {
            if (appJumpRuleDao != null) {
                appJumpRuleDao.deleteAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain insert, so each call adds a row; returns the new row id, or -1 for a null record, a
     * missing DAO or a failed insert.
     */
    public long saveAppUserRule(AppJumpRecord userRule) {
        if (userRule == null || appJumpUserRuleDao == null) {
            return -1;
        }
        try {
            return appJumpUserRuleDao.insert(userRule);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public List<AppJumpRecord> queryAppUserRules(String packageName) {
        try {
            if (appJumpUserRuleDao != null) {
                return appJumpUserRuleDao.queryBuilder().where(AppJumpUserRuleDao.Properties.PackageName.eq(packageName)).build().list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<AppJumpRecord>(1);
    }

    public void deleteExpiredUserRules() {
        // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms (seven days), small enough for int arithmetic;
        // records whose Time is earlier than now minus that are deleted.
        long lastFourParty = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;
        try {
            if (appJumpUserRuleDao != null) {
                List<AppJumpRecord> userRules = appJumpUserRuleDao.queryBuilder()
                        .where(AppJumpUserRuleDao.Properties.Time.lt(new Long(lastFourParty))).list();
                appJumpUserRuleDao.deleteInTx(userRules);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every user record regardless of its Time, unlike deleteExpiredUserRules.
     */
    public void clearAppUserRules() {
        try {
            if (appJumpUserRuleDao != null) {
                appJumpUserRuleDao.deleteAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
