/*
 * A callback handed the list of AliyunDownloadMediaInfo records once loading succeeds.
 */
package com.cyrolia.lib_model.download;

import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo;

import java.util.List;

public interface LoadDbDatasListener {
    void onLoadSuccess(List<AliyunDownloadMediaInfo> list);
}
