/*
 * Builds one DAO per entity for a single session. For each of the four DAO classes it clones the
 * shared config from the master's map, gives the copy the session's identity scope, and constructs
 * the DAO on that copy. It then maps each entity class to its DAO so that session calls taking
 * only an entity can find the right one. The getters return these fixed instances, built once in
 * the constructor.
 */
package com.valtatra.greendao;

import com.valtatra.cache.CacheRecord;
import com.valtatra.download.downloads.Downloads;
import com.valtatra.search.hotwords.db.HotWordsEntity;
import com.valtatra.starunion.reward.db.RewardRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Session holding one DAO per entity of the schema.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries this session's identity scope.
     */
    private final org.greenrobot.greendao.internal.DaoConfig downloadsDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig kvStoreEntityDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig hotWordsEntityDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig starRewardEntityDaoConfig;

    private final DownloadsDao downloadsDao;
    private final KVStoreEntityDao kvStoreEntityDao;
    private final HotWordsEntityDao hotWordsEntityDao;
    private final StarRewardEntityDao starRewardEntityDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig>
            daoConfigMap) {
        super(db);
        
        // Cloning keeps the identity scope set on the next line private to this session instead of
        // changing the config shared by every session the master opens.
        downloadsDaoConfig = daoConfigMap.get(DownloadsDao.class).clone();
        downloadsDaoConfig.initIdentityScope(type);

        kvStoreEntityDaoConfig = daoConfigMap.get(KVStoreEntityDao.class).clone();
        kvStoreEntityDaoConfig.initIdentityScope(type);

        hotWordsEntityDaoConfig = daoConfigMap.get(HotWordsEntityDao.class).clone();
        hotWordsEntityDaoConfig.initIdentityScope(type);

        starRewardEntityDaoConfig = daoConfigMap.get(StarRewardEntityDao.class).clone();
        starRewardEntityDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because each DAO takes its
        // config at construction.
        downloadsDao = new DownloadsDao(downloadsDaoConfig, this);
        kvStoreEntityDao = new KVStoreEntityDao(kvStoreEntityDaoConfig, this);
        hotWordsEntityDao = new HotWordsEntityDao(hotWordsEntityDaoConfig, this);
        starRewardEntityDao = new StarRewardEntityDao(starRewardEntityDaoConfig, this);

        // Entity classes and DAO names do not match one to one: CacheRecord is served by
        // KVStoreEntityDao and RewardRecord by StarRewardEntityDao.
        registerDao(Downloads.class, downloadsDao);
        registerDao(CacheRecord.class, kvStoreEntityDao);
        registerDao(HotWordsEntity.class, hotWordsEntityDao);
        registerDao(RewardRecord.class, starRewardEntityDao);
    }
    
    public DownloadsDao getDownloadsDao() {
        return downloadsDao;
    }

    public KVStoreEntityDao getKVStoreEntityDao() {
        return kvStoreEntityDao;
    }

    public HotWordsEntityDao getHotWordsEntityDao() {
        return hotWordsEntityDao;
    }

    public StarRewardEntityDao getStarRewardEntityDao() {
        return starRewardEntityDao;
    }

}
