/*
 * Gives an empty body to every callback of AliyunDownloadInfoListener, so a subclass overrides
 * only the download events it cares about and silently ignores the rest. The class is abstract, so
 * it is used by extending it rather than creating it directly.
 */
package com.cyrolia.lib_model.download;

import com.aliyun.player.bean.ErrorCode;
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo;

import java.util.List;

/**
 * 下载过程通知监听
 *
 */

public abstract class AliyunDownloadListener implements AliyunDownloadInfoListener {

    @Override
    public void onPrepared(List<AliyunDownloadMediaInfo> infos) {

    }

    @Override
    public void onStart(AliyunDownloadMediaInfo info) {

    }

    @Override
    public void onStop(AliyunDownloadMediaInfo info) {

    }

    /**
     * The default drops both info and percent, so progress reaches the app only if a subclass
     * overrides this.
     */
    @Override
    public void onProgress(AliyunDownloadMediaInfo info, int percent) {

    }

    @Override
    public void onError(AliyunDownloadMediaInfo info, ErrorCode code, String msg, String requestId) {

    }

    @Override
    public void onCompletion(AliyunDownloadMediaInfo info) {

    }

    @Override
    public void onDeleteAll() {

    }

    @Override
    public void onWait(AliyunDownloadMediaInfo outMediaInfo) {

    }

    @Override
    public void onWaitAndStart(AliyunDownloadMediaInfo outMediaInfo, AliyunDownloadMediaInfo startMediaInfo) {

    }

    @Override
    public void onDelete(AliyunDownloadMediaInfo info) {

    }

    @Override
    public void onDown(AliyunDownloadMediaInfo info) {

    }

    @Override
    public void onRequestVidAuth(AliyunDownloadMediaInfo info) {

    }

    @Override
    public void onAdd(List<AliyunDownloadMediaInfo> infos) {

    }

    @Override
    public void onFileProgress(AliyunDownloadMediaInfo info) {

    }
}
