package com.cyrolia.lib_model.download;

import com.aliyun.player.bean.ErrorCode;
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo;

import java.util.List;

/**
 * Events of AliyunDownloadManager, delivered on the main thread.
 */
public interface AliyunDownloadInfoListener {

    /** The videos are ready to download (their file is known); startDownload starts them. */
    void onPrepared(List<AliyunDownloadMediaInfo> infos);

    /** The videos joined the download list. */
    void onAdd(List<AliyunDownloadMediaInfo> infos);

    void onStart(AliyunDownloadMediaInfo info);

    void onProgress(AliyunDownloadMediaInfo info, int percent);

    void onStop(AliyunDownloadMediaInfo info);

    void onCompletion(AliyunDownloadMediaInfo info);

    void onError(AliyunDownloadMediaInfo info, ErrorCode code, String msg, String requestId);

    /** The video waits for a free download slot. */
    void onWait(AliyunDownloadMediaInfo outMediaInfo);

    /** outMediaInfo went back to waiting to free its slot for startMediaInfo, which may now start. */
    void onWaitAndStart(AliyunDownloadMediaInfo outMediaInfo, AliyunDownloadMediaInfo startMediaInfo);

    void onDelete(AliyunDownloadMediaInfo info);

    void onDeleteAll();

    void onFileProgress(AliyunDownloadMediaInfo info);

    /** The video has no play auth to download with; fetch one and call prepareDownload. */
    void onRequestVidAuth(AliyunDownloadMediaInfo info);

    /** A download of the video was asked for (downVideo); fetch its play auth and call prepareDownload. */
    void onDown(AliyunDownloadMediaInfo info);
}
