package com.cyrolia.lib_model;

import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo;

import java.util.List;

public class VideoGlobal {
    public static String mPlayAuth = "";
    public static String mAdPlayAuth = "";
    public static List<AliyunDownloadMediaInfo> mDownloadMediaLists;
    public static String mRegion = "cn-beijing";

    /**
     * Returns the first entry whose media id equals vid, or null if none does. mDownloadMediaLists
     * and vid must be non-null.
     */
    public static AliyunDownloadMediaInfo getDownInfoById(String vid) {
        for (AliyunDownloadMediaInfo info : mDownloadMediaLists) {
            if (vid.equals(info.getMediaId())) {
                return info;
            }
        }
        return null;
    }
}
