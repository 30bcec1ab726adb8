/*
 * Keeps one tracked AliyunDownloadMediaInfo per video in mediaInfos. Beside it sit a downloader
 * per tracked info, a running list and a FIFO waiting queue. Every public entry first maps its
 * argument to the tracked instance with tracked(), so an info equal to a known one shares its
 * status, save path and downloader. Each state change is written through
 * AliyunDatabaseManager.update and announced to the listeners. Pausing, deleting, completion and
 * errors all end in startNext, which moves queued videos into the slots they free.
 */
package com.cyrolia.lib_model.download;

import android.content.Context;

import com.aliyun.downloader.AliDownloaderFactory;
import com.aliyun.downloader.AliMediaDownloader;
import com.aliyun.downloader.DownloaderConfig;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.VidAuth;
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean;
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo;
import com.cyrolia.lib_model.util.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads course videos for offline play. A video goes: downVideo (the listeners fetch its play
 * auth) -> prepareDownload (its file is known, onPrepared) -> startDownload (it runs, or waits
 * while MAX_RUNNING others run) -> onProgress ... onCompletion. The list is kept in the cache table
 * through AliyunDatabaseManager, so it outlives the app. Listeners are called on the main thread;
 * the manager is meant to be used from it too.
 */
public class AliyunDownloadManager {

    /** Downloads that run at the same time; the others wait. */
    private static final int MAX_RUNNING = 2;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile AliyunDownloadManager mInstance;

    private final Context context;
    /**
     * Copy-on-write, so a listener may add or remove listeners during a callback without breaking
     * the loop that is notifying.
     */
    private final List<AliyunDownloadInfoListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The download list, filled by findDatasByDb and by the first startDownload of a video.
     */
    private final List<AliyunDownloadMediaInfo> mediaInfos = new ArrayList<>();
    /**
     * Keyed by the tracked info through its equals and hashCode; a downloader is removed and
     * released on completion and deletion, and replaced on a new prepare.
     */
    private final Map<AliyunDownloadMediaInfo, AliMediaDownloader> downloaders = new HashMap<>();
    /**
     * run is only reached from startDownload after its slot check, so this list never holds more
     * than MAX_RUNNING entries.
     */
    private final List<AliyunDownloadMediaInfo> running = new ArrayList<>();
    /**
     * Started from the front by startNext; startDownloadNow puts a preempted video at the front so
     * it resumes first.
     */
    private final LinkedList<AliyunDownloadMediaInfo> waiting = new LinkedList<>();
    private String downloadDir;
    private DownloaderConfig downloaderConfig;
    private VidAuth mVidAuth;

    public static AliyunDownloadManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AliyunDownloadManager.class) {
                if (mInstance == null) {
                    // The application context keeps the singleton from holding on to an Activity.
                    mInstance = new AliyunDownloadManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private AliyunDownloadManager(Context context) {
        this.context = context;
    }

    /** Where videos prepared from now on are saved. */
    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
        new File(downloadDir).mkdirs();
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloaderConfig(DownloaderConfig config) {
        downloaderConfig = config;
    }

    /** The latest play auth; prepareDownload falls back to it for the same video. */
    public void setmVidAuth(VidAuth vidAuth) {
        mVidAuth = vidAuth;
    }

    public void addDownloadInfoListener(AliyunDownloadInfoListener listener) {
        // The same listener added twice is kept once, so it is never notified twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadInfoListener(AliyunDownloadInfoListener listener) {
        listeners.remove(listener);
    }

    /**
     * Loads the saved downloads of the current user and hands them to the listener. Downloads
     * that were running or waiting when the app stopped come back stopped.
     */
    public void findDatasByDb(LoadDbDatasListener listener) {
        List<AliyunDownloadMediaInfo> result = new ArrayList<>();
        for (AliyunDownloadMediaInfo info : AliyunDatabaseManager.getInstance().selectAll()) {
            // An already tracked info wins over its saved row, so the in-memory status and
            // progress survive a reload.
            int index = mediaInfos.indexOf(info);
            if (index >= 0) {
                result.add(mediaInfos.get(index));
                continue;
            }
            // Rows loaded from the database have no downloader, so startDownload will prepare them
            // again.
            if (info.getStatus() != AliyunDownloadMediaInfo.Status.Complete) {
                info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
            }
            mediaInfos.add(info);
            result.add(info);
        }
        if (listener != null) {
            listener.onLoadSuccess(result);
        }
    }

    /** Asks the listeners for the video's play auth (onDown); they go on with prepareDownload. */
    public void downVideo(ItemVideoDetailsBean item, String cateId, String bigUserId) {
        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        info.setMediaId(item.getId());
        // A missing vid becomes an empty string, so the vid comparison in prepareDownload has a
        // value to compare.
        info.setVid(item.getAliyun_id() == null ? "" : item.getAliyun_id());
        info.setCateId(cateId);
        info.setChapterId(item.getParent_id());
        info.setBigUserId(bigUserId);
        info.setTitle(item.getTitle());
        info.setCoverUrl(item.getImg_url());
        // Only all-digit durations are parsed: "125" gives 125, while "2:05" or "" gives 0.
        info.setDuration(item.getDuration().matches("\\d+") ? Long.parseLong(item.getDuration()) : 0);
        AliyunDownloadMediaInfo target = tracked(info);
        for (AliyunDownloadInfoListener listener : listeners) {
            listener.onDown(target);
        }
    }

    public void downVideoList(List<ItemVideoDetailsBean> items, String cateId, String bigUserId) {
        for (ItemVideoDetailsBean item : items) {
            downVideo(item, cateId, bigUserId);
        }
    }

    /** Finds the video's file with its play auth; the listeners get onPrepared and start it. */
    public void prepareDownload(VidAuth vidAuth, AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo target = tracked(info);
        // A running video keeps its downloader; preparing again would replace it mid-download.
        if (running.contains(target)) {
            return;
        }
        // For example, if the last auth set was for vid "abc" and this video's vid is "abc", that
        // auth is used; any other vid without an auth ends in an error.
        if (vidAuth == null && mVidAuth != null && target.getVid().equals(mVidAuth.getVid())) {
            vidAuth = mVidAuth;
        }
        if (vidAuth == null) {
            // Goes through onDownloadError, so the video is marked Stop, leaves both queues and
            // the listeners get onError.
            notifyError(target, ErrorCode.DOWNLOAD_ERROR_AUTH_SOURCE_NULL, "no play auth for " + target.getVid());
            return;
        }
        target.setVidAuth(vidAuth);
        // Releasing the previous downloader first means an info never has two live downloaders.
        AliMediaDownloader old = downloaders.remove(target);
        if (old != null) {
            old.release();
        }
        AliMediaDownloader downloader = AliDownloaderFactory.create(context);
        downloader.setSaveDir(downloadDir);
        downloader.setDownloaderConfig(downloaderConfig);
        downloader.setOnPreparedListener(mediaInfo -> {
            target.setSavePath(downloader.getFilePath());
            // A status restored from the database, such as Stop or Complete, is kept; only a new
            // video becomes Prepare.
            if (target.getStatus() == null) {
                target.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
            }
            List<AliyunDownloadMediaInfo> prepared = new ArrayList<>(Collections.singletonList(target));
            for (AliyunDownloadInfoListener listener : listeners) {
                listener.onPrepared(prepared);
            }
        });
        downloader.setOnErrorListener(error -> onDownloadError(target, error));
        downloaders.put(target, downloader);
        downloader.prepare(vidAuth);
    }

    /**
     * Starts the download, or queues it while MAX_RUNNING others run. A video whose file is not
     * known yet is prepared first, or its play auth is asked for (onRequestVidAuth).
     */
    public void startDownload(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo target = tracked(info);
        if (!mediaInfos.contains(target)) {
            mediaInfos.add(target);
            AliyunDatabaseManager.getInstance().update(target);
            List<AliyunDownloadMediaInfo> added = new ArrayList<>(Collections.singletonList(target));
            for (AliyunDownloadInfoListener listener : listeners) {
                listener.onAdd(added);
            }
        }
        if (running.contains(target)) {
            return;
        }
        // Taking the video off the queue on every path lets the loop in startNext move on, whether
        // this call runs, prepares or fails.
        waiting.remove(target);
        AliMediaDownloader downloader = downloaders.get(target);
        // An unprepared or just-reloaded video is prepared first; the actual start comes when a
        // listener reacts to onPrepared by calling startDownload again.
        if (downloader == null || target.getSavePath() == null) {
            if (target.getVidAuth() != null) {
                prepareDownload(target.getVidAuth(), target);
            } else {
                for (AliyunDownloadInfoListener listener : listeners) {
                    listener.onRequestVidAuth(target);
                }
            }
            return;
        }
        // When DownloadUtils reports low storage, the start is turned into an error instead of a
        // wait.
        if (DownloadUtils.isStorageAlarm(context)) {
            notifyError(target, ErrorCode.ERROR_UNKNOWN, "not enough storage");
            return;
        }
        // For example, with two videos running a third is marked Wait, queued, saved and reported
        // with onWait.
        if (running.size() >= MAX_RUNNING) {
            target.setStatus(AliyunDownloadMediaInfo.Status.Wait);
            waiting.add(target);
            AliyunDatabaseManager.getInstance().update(target);
            for (AliyunDownloadInfoListener listener : listeners) {
                listener.onWait(target);
            }
            return;
        }
        run(target, downloader);
    }

    /**
     * Starts the video at once. When all slots are taken, a running one goes back to waiting and
     * the listeners get onWaitAndStart to start this one in the freed slot.
     */
    public void startDownloadNow(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo target = tracked(info);
        if (running.contains(target)) {
            return;
        }
        if (running.size() < MAX_RUNNING) {
            startDownload(target);
            return;
        }
        // run appends, so index 0 is the earliest started of the running videos; it is stopped but
        // keeps its downloader for a quick resume.
        AliyunDownloadMediaInfo out = running.remove(0);
        AliMediaDownloader downloader = downloaders.get(out);
        if (downloader != null) {
            downloader.stop();
        }
        out.setStatus(AliyunDownloadMediaInfo.Status.Wait);
        waiting.addFirst(out);
        AliyunDatabaseManager.getInstance().update(out);
        for (AliyunDownloadInfoListener listener : listeners) {
            listener.onWaitAndStart(out, target);
        }
    }

    public void pauseDownload(AliyunDownloadMediaInfo info) {
        // The slot freed by the pause goes straight to the next waiting video.
        stop(tracked(info));
        startNext();
    }

    public void startAllDownloads(List<AliyunDownloadMediaInfo> infos) {
        // Iterates over a copy, so callbacks that change the caller's list do not disturb the
        // loop; completed videos are skipped.
        for (AliyunDownloadMediaInfo info : new ArrayList<>(infos)) {
            if (info.getStatus() != AliyunDownloadMediaInfo.Status.Complete) {
                startDownload(info);
            }
        }
    }

    /** Stops the given downloads; other waiting ones may take the freed slots. */
    public void stopAllDownloads(List<AliyunDownloadMediaInfo> infos) {
        List<AliyunDownloadMediaInfo> targets = new ArrayList<>();
        for (AliyunDownloadMediaInfo info : infos) {
            // All arguments are mapped to tracked instances before anything stops, so the two
            // membership checks test the same objects the queues hold.
            targets.add(tracked(info));
        }
        for (AliyunDownloadMediaInfo target : targets) {
            if (waiting.contains(target)) {
                stop(target);
            }
        }
        for (AliyunDownloadMediaInfo target : targets) {
            if (running.contains(target)) {
                stop(target);
            }
        }
        // Waiting videos that were not in the given list may now fill the freed slots.
        startNext();
    }

    public void deleteFiles(List<AliyunDownloadMediaInfo> infos) {
        // A copy, because each deletion may change a list the caller got from the listeners.
        for (AliyunDownloadMediaInfo info : new ArrayList<>(infos)) {
            deleteFile(info);
        }
    }

    /** Deletes the downloaded video of the item (in the category, for the current user). */
    public void deleteFile(ItemVideoDetailsBean item, String cateId) {
        AliyunDownloadMediaInfo probe = new AliyunDownloadMediaInfo();
        probe.setMediaId(item.getId());
        probe.setCateId(cateId);
        probe.setChapterId(item.getParent_id());
        probe.setBigUserId(UserUtils.INSTANCE.getBigUserID());
        AliyunDownloadMediaInfo target = tracked(probe);
        // tracked returns the probe itself when nothing in memory equals it; only then are the
        // saved rows searched, and nothing happens if neither has the video.
        if (target == probe) {
            List<AliyunDownloadMediaInfo> saved = AliyunDatabaseManager.getInstance().selectAll();
            int index = saved.indexOf(probe);
            if (index < 0) {
                return;
            }
            target = saved.get(index);
        }
        deleteFile(target);
    }

    /** Stops the download, deletes its file (and partial file) and its saved row. */
    public void deleteFile(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo target = tracked(info);
        // A deleted video leaves both queues without an onStop; listeners get onDelete instead.
        running.remove(target);
        waiting.remove(target);
        AliMediaDownloader downloader = downloaders.remove(target);
        if (downloader != null) {
            downloader.release();
        }
        if (target.getSavePath() != null) {
            new File(target.getSavePath()).delete();
            // The ".part" file next to the save path is removed as well.
            new File(target.getSavePath() + ".part").delete();
        }
        mediaInfos.remove(target);
        AliyunDatabaseManager.getInstance().delete(target);
        for (AliyunDownloadInfoListener listener : listeners) {
            listener.onDelete(target);
        }
        startNext();
    }

    /** The tracked info equal to the given one (taking over its play auth if it has none), else the given one. */
    private AliyunDownloadMediaInfo tracked(AliyunDownloadMediaInfo info) {
        int index = mediaInfos.indexOf(info);
        if (index < 0) {
            return info;
        }
        AliyunDownloadMediaInfo known = mediaInfos.get(index);
        // For example, a video reloaded from the database without an auth takes over the auth of a
        // freshly built equal info.
        if (known.getVidAuth() == null) {
            known.setVidAuth(info.getVidAuth());
        }
        return known;
    }

    private void run(AliyunDownloadMediaInfo info, AliMediaDownloader downloader) {
        // Added to running before the SDK starts, so a quick completion or error finds it there to
        // remove.
        running.add(info);
        info.setStatus(AliyunDownloadMediaInfo.Status.Start);
        downloader.setOnProgressListener(percent -> {
            info.setProgress(percent);
            for (AliyunDownloadInfoListener listener : listeners) {
                listener.onProgress(info, percent);
            }
        });
        downloader.setOnCompletionListener(() -> onDownloadCompleted(info));
        // Replaces the handler set in prepareDownload with the same one for the running video.
        downloader.setOnErrorListener(error -> onDownloadError(info, error));
        downloader.start();
        AliyunDatabaseManager.getInstance().update(info);
        for (AliyunDownloadInfoListener listener : listeners) {
            listener.onStart(info);
        }
    }

    private void stop(AliyunDownloadMediaInfo info) {
        // The non-short-circuit | removes the video from both lists even when it is found in the
        // first; a video in neither returns without any event.
        boolean active = running.remove(info) | waiting.remove(info);
        if (!active) {
            return;
        }
        AliMediaDownloader downloader = downloaders.get(info);
        if (downloader != null) {
            // The downloader stays in the map, so a later startDownload resumes without preparing
            // again.
            downloader.stop();
        }
        info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
        AliyunDatabaseManager.getInstance().update(info);
        for (AliyunDownloadInfoListener listener : listeners) {
            listener.onStop(info);
        }
    }

    private void startNext() {
        // The loop ends because each startDownload call removes the head of waiting, and a call
        // made with a free slot never queues it again.
        while (running.size() < MAX_RUNNING && !waiting.isEmpty()) {
            startDownload(waiting.peekFirst());
        }
    }

    private void onDownloadCompleted(AliyunDownloadMediaInfo info) {
        running.remove(info);
        AliMediaDownloader downloader = downloaders.remove(info);
        if (downloader != null) {
            downloader.release();
        }
        info.setStatus(AliyunDownloadMediaInfo.Status.Complete);
        info.setProgress(100);
        if (info.getSavePath() != null) {
            // The size is taken from the finished file's length on disk.
            info.setSize(new File(info.getSavePath()).length());
        }
        AliyunDatabaseManager.getInstance().update(info);
        for (AliyunDownloadInfoListener listener : listeners) {
            listener.onCompletion(info);
        }
        startNext();
    }

    private void onDownloadError(AliyunDownloadMediaInfo info, ErrorInfo error) {
        running.remove(info);
        waiting.remove(info);
        info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
        // Only tracked videos are saved, so a failed prepare of a video never added to the list
        // writes no row.
        if (mediaInfos.contains(info)) {
            AliyunDatabaseManager.getInstance().update(info);
        }
        for (AliyunDownloadInfoListener listener : listeners) {
            // No request id is available here, so listeners always get null for it.
            listener.onError(info, error.getCode(), error.getMsg(), null);
        }
        startNext();
    }

    private void notifyError(AliyunDownloadMediaInfo info, ErrorCode code, String msg) {
        // Wraps the code and message the way the SDK reports errors, so local failures take the
        // same path as SDK ones.
        onDownloadError(info, new ErrorInfo(code, msg));
    }
}
