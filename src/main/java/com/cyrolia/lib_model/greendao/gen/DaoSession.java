/*
 * Gives one unit of work its own DAO instances: it takes the configs registered by DaoMaster, sets
 * up an identity scope of the requested type on each copy, builds the four DAOs from them and
 * registers each DAO under its entity class. Calls made on the session with an entity object are
 * routed through that registration to the matching DAO. Sessions come from DaoMaster.newSession,
 * whose map holds every DAO class this constructor asks for.
 */
package com.cyrolia.lib_model.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.cyrolia.lib_model.bean.download.CacheVideoBean;
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean;
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineTabInfo;
import com.cyrolia.lib_model.bean.course.VideoSpeedOfProgressBean;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cacheVideoBeanDaoConfig;
    private final DaoConfig onlineUserAnswerCacheBeanDaoConfig;
    private final DaoConfig tiKuOnlineTabInfoDaoConfig;
    private final DaoConfig videoSpeedOfProgressBeanDaoConfig;

    private final CacheVideoBeanDao cacheVideoBeanDao;
    private final OnlineUserAnswerCacheBeanDao onlineUserAnswerCacheBeanDao;
    private final TiKuOnlineTabInfoDao tiKuOnlineTabInfoDao;
    private final VideoSpeedOfProgressBeanDao videoSpeedOfProgressBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db and the entity-to-DAO map that registerDao fills below.
        super(db);

        // Each session works on its own copy of the configs, so identity scopes are per session.
        cacheVideoBeanDaoConfig = daoConfigMap.get(CacheVideoBeanDao.class).clone();
        // Must run before the DAO below is built, since the DAO takes its identity scope from this
        // config; a map without this DAO class makes get return null and the clone call throw.
        cacheVideoBeanDaoConfig.initIdentityScope(type);

        onlineUserAnswerCacheBeanDaoConfig = daoConfigMap.get(OnlineUserAnswerCacheBeanDao.class).clone();
        onlineUserAnswerCacheBeanDaoConfig.initIdentityScope(type);

        tiKuOnlineTabInfoDaoConfig = daoConfigMap.get(TiKuOnlineTabInfoDao.class).clone();
        tiKuOnlineTabInfoDaoConfig.initIdentityScope(type);

        videoSpeedOfProgressBeanDaoConfig = daoConfigMap.get(VideoSpeedOfProgressBeanDao.class).clone();
        videoSpeedOfProgressBeanDaoConfig.initIdentityScope(type);

        // Passing this lets each DAO reach back to its session.
        cacheVideoBeanDao = new CacheVideoBeanDao(cacheVideoBeanDaoConfig, this);
        onlineUserAnswerCacheBeanDao = new OnlineUserAnswerCacheBeanDao(onlineUserAnswerCacheBeanDaoConfig, this);
        tiKuOnlineTabInfoDao = new TiKuOnlineTabInfoDao(tiKuOnlineTabInfoDaoConfig, this);
        videoSpeedOfProgressBeanDao = new VideoSpeedOfProgressBeanDao(videoSpeedOfProgressBeanDaoConfig, this);

        // Keys are entity classes, so session-level insert, update, delete and load calls pick the
        // DAO by the entity's class; an entity class not listed here has no DAO in this session.
        registerDao(CacheVideoBean.class, cacheVideoBeanDao);
        registerDao(OnlineUserAnswerCacheBean.class, onlineUserAnswerCacheBeanDao);
        registerDao(TiKuOnlineTabInfo.class, tiKuOnlineTabInfoDao);
        registerDao(VideoSpeedOfProgressBean.class, videoSpeedOfProgressBeanDao);
    }
    
    /**
     * Empties the cached entities of all four DAOs, so later loads read from the database instead
     * of returning objects already held.
     */
    public void clear() {
        cacheVideoBeanDaoConfig.clearIdentityScope();
        onlineUserAnswerCacheBeanDaoConfig.clearIdentityScope();
        tiKuOnlineTabInfoDaoConfig.clearIdentityScope();
        videoSpeedOfProgressBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO for the session's lifetime, since the fields are final.
     */
    public CacheVideoBeanDao getCacheVideoBeanDao() {
        return cacheVideoBeanDao;
    }

    public OnlineUserAnswerCacheBeanDao getOnlineUserAnswerCacheBeanDao() {
        return onlineUserAnswerCacheBeanDao;
    }

    public TiKuOnlineTabInfoDao getTiKuOnlineTabInfoDao() {
        return tiKuOnlineTabInfoDao;
    }

    public VideoSpeedOfProgressBeanDao getVideoSpeedOfProgressBeanDao() {
        return videoSpeedOfProgressBeanDao;
    }

}
