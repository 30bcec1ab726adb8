/*
 * Stores and reads cached video downloads in the CACHE_VIDEO_BEAN table through the greenDAO
 * CacheVideoBeanDao obtained from SqLiteHelper. Writes copy fields from an AliyunDownloadMediaInfo
 * into a new CacheVideoBean, set the course type to "1", stamp the current time and turn the
 * download status into a one-character code. Reads filter rows by that code or by the current
 * user, then turn each row back into an AliyunDownloadMediaInfo. Rows have no primary key; they
 * are told apart by their cate, chapter, media and big-user ids, which delete matches on and the
 * table's unique index enforces.
 */
package com.cyrolia.lib_model.download;

import com.blankj.utilcode.util.TimeUtils;
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo;
import com.cyrolia.lib_model.bean.download.CacheVideoBean;
import com.cyrolia.lib_model.greendao.gen.CacheVideoBeanDao;
import com.cyrolia.lib_model.help.SqLiteHelper;
import com.cyrolia.lib_model.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Database access for cached (downloaded) videos.
 */
public class AliyunDatabaseManager {

    /**
     * Single shared instance, created lazily by getInstance; the private constructor keeps any
     * other copy from being made.
     */
    private static AliyunDatabaseManager mInstance;

    /**
     * Status codes stored in the STATUS column; changeStateToCacheStatus produces exactly these
     * four strings, and each select*List query filters on one of them.
     */
    public static final String DOWNLOADING_STATE = "1";
    public static final String WAIT_STATE = "2";
    public static final String STOP_STATE = "3";
    public static final String COMPLETED_STATE = "4";


    /**
     * Returns the shared instance, creating it on the first call; the second null check inside the
     * class lock keeps two threads that both saw null from each creating one.
     */
    public static AliyunDatabaseManager getInstance() {
        if (mInstance == null) {
            synchronized (AliyunDatabaseManager.class) {
                if (mInstance == null) {
                    mInstance = new AliyunDatabaseManager();
                }
            }
        }
        return mInstance;
    }

    private AliyunDatabaseManager() {
    }

    /**
     * Adds a new row built from mediaInfo. The table has a unique index on cate, chapter, media
     * and big-user id, so inserting a download whose four ids already exist fails with a
     * constraint error instead of adding a second row; update overwrites instead.
     */
    public void insert(AliyunDownloadMediaInfo mediaInfo) {
        CacheVideoBean cacheVideoBean = new CacheVideoBean();
        cacheVideoBean.setCate_id(mediaInfo.getCateId());
        cacheVideoBean.setChapter_id(mediaInfo.getChapterId());
        cacheVideoBean.setBig_user_id(mediaInfo.getBigUserId());
        cacheVideoBean.setMedia_id(mediaInfo.getMediaId());
        cacheVideoBean.setAliyun_id(mediaInfo.getVid());
        cacheVideoBean.setName(mediaInfo.getTitle());
        cacheVideoBean.setImg_url(mediaInfo.getCoverUrl());
        cacheVideoBean.setPath(mediaInfo.getSavePath());
        cacheVideoBean.setCourse_type("1");
        cacheVideoBean.setDown_time(TimeUtils.getNowMills());
        cacheVideoBean.setDuration(mediaInfo.getDuration());
        cacheVideoBean.setProgress(mediaInfo.getProgress());
        cacheVideoBean.setStatus(changeStateToCacheStatus(mediaInfo.getStatus()));
        cacheVideoBean.setSize(mediaInfo.getSize());
        SqLiteHelper.getCacheVideoBeanDao().insert(cacheVideoBean);
    }

    /**
     * Removes every row whose cate, chapter, media and big-user ids all equal those of mediaInfo;
     * path, status and vid play no part in the match, and when no row matches the table is left
     * unchanged.
     */
    public void delete(AliyunDownloadMediaInfo mediaInfo) {
        SqLiteHelper.getCacheVideoBeanDao().queryBuilder()
                .where(CacheVideoBeanDao.Properties.Media_id.eq(mediaInfo.getMediaId()),
                        CacheVideoBeanDao.Properties.Cate_id.eq(mediaInfo.getCateId()),
                        CacheVideoBeanDao.Properties.Chapter_id.eq(mediaInfo.getChapterId()),
                        CacheVideoBeanDao.Properties.Big_user_id.eq(mediaInfo.getBigUserId())
                )
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteAll() {
    }

    public void update(AliyunDownloadMediaInfo mediaInfo) {
        updateByVid(mediaInfo);
    }

    /**
     * Builds the same row as insert but writes it with insertOrReplace, so an existing row with
     * the same four indexed ids is replaced whole, download time included; when no such row
     * exists, a new one is added.
     */
    private void updateByVid(AliyunDownloadMediaInfo mediaInfo) {
        CacheVideoBean cacheVideoBean = new CacheVideoBean();
        cacheVideoBean.setCate_id(mediaInfo.getCateId());
        cacheVideoBean.setChapter_id(mediaInfo.getChapterId());
        cacheVideoBean.setBig_user_id(mediaInfo.getBigUserId());
        cacheVideoBean.setMedia_id(mediaInfo.getMediaId());
        cacheVideoBean.setAliyun_id(mediaInfo.getVid());
        cacheVideoBean.setName(mediaInfo.getTitle());
        cacheVideoBean.setImg_url(mediaInfo.getCoverUrl());
        cacheVideoBean.setPath(mediaInfo.getSavePath());
        cacheVideoBean.setCourse_type("1");
        cacheVideoBean.setDown_time(TimeUtils.getNowMills());
        cacheVideoBean.setDuration(mediaInfo.getDuration());
        cacheVideoBean.setProgress(mediaInfo.getProgress());
        cacheVideoBean.setStatus(changeStateToCacheStatus(mediaInfo.getStatus()));
        cacheVideoBean.setSize(mediaInfo.getSize());
        SqLiteHelper.getCacheVideoBeanDao().insertOrReplace(cacheVideoBean);
    }

    /**
     * Returns every row whose status is DOWNLOADING_STATE, for all users since no user filter is
     * applied, each converted through changeCacheToInfo; an empty result gives an empty list,
     * never null.
     */
    public List<AliyunDownloadMediaInfo> selectDownloadingList() {
        List<CacheVideoBean> cacheVideoBeans = SqLiteHelper.getCacheVideoBeanDao().queryBuilder().where(CacheVideoBeanDao.Properties.Status.eq(DOWNLOADING_STATE)).list();
        List<AliyunDownloadMediaInfo> mediaInfos = new ArrayList<>();
        for (CacheVideoBean c : cacheVideoBeans) {
            AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
            info.changeCacheToInfo(c);
            mediaInfos.add(info);
        }
        return mediaInfos;
    }

    public List<AliyunDownloadMediaInfo> selectStopedList() {
        List<CacheVideoBean> cacheVideoBeans = SqLiteHelper.getCacheVideoBeanDao().queryBuilder().where(CacheVideoBeanDao.Properties.Status.eq(STOP_STATE)).list();
        List<AliyunDownloadMediaInfo> mediaInfos = new ArrayList<>();
        for (CacheVideoBean c : cacheVideoBeans) {
            AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
            info.changeCacheToInfo(c);
            mediaInfos.add(info);
        }
        return mediaInfos;
    }

    public List<AliyunDownloadMediaInfo> selectWaitList() {
        List<CacheVideoBean> cacheVideoBeans = SqLiteHelper.getCacheVideoBeanDao().queryBuilder().where(CacheVideoBeanDao.Properties.Status.eq(WAIT_STATE)).list();
        List<AliyunDownloadMediaInfo> mediaInfos = new ArrayList<>();
        for (CacheVideoBean c : cacheVideoBeans) {
            AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
            info.changeCacheToInfo(c);
            mediaInfos.add(info);
        }
        return mediaInfos;
    }

    public List<AliyunDownloadMediaInfo> selectCompletedList() {
        List<CacheVideoBean> cacheVideoBeans = SqLiteHelper.getCacheVideoBeanDao().queryBuilder().where(CacheVideoBeanDao.Properties.Status.eq(COMPLETED_STATE)).list();
        List<AliyunDownloadMediaInfo> mediaInfos = new ArrayList<>();
        for (CacheVideoBean c : cacheVideoBeans) {
            AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
            info.changeCacheToInfo(c);
            mediaInfos.add(info);
        }
        return mediaInfos;
    }

    /**
     * All cached videos of the current user.
     */
    public List<AliyunDownloadMediaInfo> selectAll() {
        // Unlike the status queries, this filters only on the big-user id of the logged-in user,
        // so rows of every status are returned.
        List<CacheVideoBean> cacheVideoBeans = SqLiteHelper.getCacheVideoBeanDao().queryBuilder().where(CacheVideoBeanDao.Properties.Big_user_id.eq(UserUtils.INSTANCE.getBigUserID())).list();
        List<AliyunDownloadMediaInfo> mediaInfos = new ArrayList<>();
        for (CacheVideoBean c : cacheVideoBeans) {
            AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
            info.changeCacheToInfo(c);
            mediaInfos.add(info);
        }
        return mediaInfos;
    }

    public void close() {
    }

    public void deleteItem(AliyunDownloadMediaInfo mediaInfo) {
    }

    /**
     * Maps a download status to the status code stored in the cache table.
     */
    public String changeStateToCacheStatus(AliyunDownloadMediaInfo.Status status) {
        // Example: Start maps to "1", Wait and Prepare both map to "2" so a preparing download
        // shows up in selectWaitList, Complete maps to "4", and any other value, null included,
        // falls through to "3", the stopped code.
        if (status == AliyunDownloadMediaInfo.Status.Start) {
            return "1";
        } else if (status == AliyunDownloadMediaInfo.Status.Wait) {
            return "2";
        } else if (status == AliyunDownloadMediaInfo.Status.Prepare) {
            return "2";
        } else if (status == AliyunDownloadMediaInfo.Status.Complete) {
            return "4";
        } else {
            return "3";
        }
    }
}
