package com.cyrolia.lib_model;

import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo;

import java.util.List;
import java.util.Objects;

public class VideoGlobal {
    public static String mPlayAuth = "";
    public static String mAdPlayAuth = "";
    public static List<AliyunDownloadMediaInfo> mDownloadMediaLists;
    public static String mRegion = "cn-beijing";

    /**
     * Returns the first entry whose media id equals vid and whose category equals cateId (the same
     * video may be downloaded once per category), or null if none does. mDownloadMediaLists and
     * vid must be non-null.
     */
    public static AliyunDownloadMediaInfo getDownInfoById(String vid, String cateId) {
        for (AliyunDownloadMediaInfo info : mDownloadMediaLists) {
            if (vid.equals(info.getMediaId()) && Objects.equals(cateId, info.getCateId())) {
                return info;
            }
        }
        return null;
    }
}
