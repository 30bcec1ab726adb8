/*
 * Keeps one greenDAO DaoSession per database key, opening each file lazily on the first request
 * for its key. A single shared instance, created on first use, holds the caches. The static
 * accessors choose the key: "ONLINE" for the question-bank table, and "video" plus the current
 * user id for the video progress and cache tables, which gives each user a separate file.
 */
package com.cyrolia.lib_model.help;

import com.blankj.utilcode.util.LogUtils;
import com.cyrolia.lib_model.base.BaseApplication;
import com.cyrolia.lib_model.greendao.gen.CacheVideoBeanDao;
import com.cyrolia.lib_model.greendao.gen.DaoMaster;
import com.cyrolia.lib_model.greendao.gen.DaoSession;
import com.cyrolia.lib_model.greendao.gen.TiKuOnlineTabInfoDao;
import com.cyrolia.lib_model.greendao.gen.VideoSpeedOfProgressBeanDao;
import com.cyrolia.lib_model.util.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类表示 , 通过对象的形式来操作数据库表!,绿色数据库(greenDao),单独为用户出的数据库
 */
public class SqLiteHelper {

    /**
     * A file name is prefix, then name, then suffix; for example, the key "ONLINE" gives
     * "MAIN_DB_ONLINE.db".
     */
    public final static String MAIN_DB_PREFIX = "MAIN_DB_";
    public final static String DB_SUFFIX = ".db";

    private final static String MAIN_DB_APP_TYPE = "main";
    private Map<String, MyDevOpenHelper> devOpenHelperHashMap = new HashMap<>();
    private Map<String, DaoSession> daoSessionHashMap = new HashMap<>();


    /**
     * 获取数据库Helper
     */
    private MyDevOpenHelper getMyOpenHelper(String appType) {
        MyDevOpenHelper devOpenHelper;

        if (devOpenHelperHashMap.containsKey(appType)) {

            devOpenHelper = devOpenHelperHashMap.get(appType);

        } else {
            String dbName = appType;
            // Only the key "main" is renamed, so its file is "MAIN_DB_MAIN.db". Every other key is
            // used unchanged as the name.
            if (appType.equals(MAIN_DB_APP_TYPE)) {
                dbName = "MAIN";
            }
            // The application context is used, so the cached helper does not hold a shorter-lived
            // context.
            devOpenHelper = new MyDevOpenHelper(BaseApplication.Companion.context(), MAIN_DB_PREFIX + dbName + DB_SUFFIX);
            devOpenHelperHashMap.put(appType, devOpenHelper);
        }

        return devOpenHelper;

    }


    /**
     * 获取DaoSession
     */
    public DaoSession getDaoSession(String appType) {

        DaoSession daoSession;
        if (daoSessionHashMap.containsKey(appType)) {
            daoSession = daoSessionHashMap.get(appType);
        } else {
            // getWritableDatabase opens or creates the file. Caching the session means later calls
            // with the same key share one session and its entity cache.
            daoSession = new DaoMaster(getMyOpenHelper(appType).getWritableDatabase()).newSession();
            daoSessionHashMap.put(appType, daoSession);
        }

        return daoSession;

    }

    private static SqLiteHelper mDbController;

    public static SqLiteHelper getInstance() {
        // The second check inside the lock makes sure two threads racing on the first call still
        // create only one instance.
        if (mDbController == null) {
            synchronized (SqLiteHelper.class) {
                if (mDbController == null) {
                    mDbController = new SqLiteHelper();
                }
            }
        }
        return mDbController;
    }

    public SqLiteHelper() {

        LogUtils.d("devname-db", "创建SqLiteHelper");

    }

    /**
     * 获取题库在线表
     */
    public static TiKuOnlineTabInfoDao getTiKuOnlineDao() {
        return getTiKuOnlineDaoSession().getTiKuOnlineTabInfoDao();
    }

    /**
     * 获取题库数据库
     */
    public static DaoSession getTiKuOnlineDaoSession() {
        return getInstance().getDaoSession("ONLINE");
    }


    /**
     * 获取视频播放进度
     */
    public static VideoSpeedOfProgressBeanDao getVideoSpeedOfProgressDao() {
        // The user id is read on every call, so after the user changes, the next call opens that
        // user's file. For example, id "42" gives key "video42" and file "MAIN_DB_video42.db",
        // while a null id gives "videonull".
        return getInstance().getDaoSession("video" + UserUtils.INSTANCE.getBigUserID()).getVideoSpeedOfProgressBeanDao();
    }

    /**
     * 获取视频缓存数据库
     */
    public static CacheVideoBeanDao getCacheVideoBeanDao() {
        // Uses the same per-user session as getVideoSpeedOfProgressDao, so both tables live in one
        // file.
        return getInstance().getDaoSession("video" + UserUtils.INSTANCE.getBigUserID()).getCacheVideoBeanDao();
    }
}
