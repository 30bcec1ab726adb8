/*
 * Reads free space on the storage holding AliyunDownloadManager's download directory, choosing
 * external or internal counters by that path. Both overloads return false when the reported free
 * size is zero or less.
 */
package com.cyrolia.lib_model.download;

import android.content.Context;

import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo;

public class DownloadUtils {
    public static boolean isStorageAlarm(Context context,AliyunDownloadMediaInfo info) {
        long size;
        if (StorageUtil.isExternalMemoryPath(getSaveDir(context))) {
            size = StorageUtil.getAvailableExternalMemorySize();
        } else {
            size = StorageUtil.getAvailableInternalMemorySize();
        }
        if (size <= 0) {
            return false;
        }
        // Subtracts the not-yet-downloaded share of the file, divided by 1024. For example,
        // progress 40 and size 1,024,000 give 60 × 1,024,000 / 102,400 = 600. The result is true
        // only if the remainder exceeds MINIST_STORAGE_SIZE.
        long calcMemory = size - (100 - info.getProgress()) * info.getSize() / (100 * 1024);
        return calcMemory > StorageUtil.MINIST_STORAGE_SIZE;

    }

    public static boolean isStorageAlarm(Context context) {
        long size;
        if (StorageUtil.isExternalMemoryPath(getSaveDir(context))) {
            size = StorageUtil.getAvailableExternalMemorySize();
        } else {
            size = StorageUtil.getAvailableInternalMemorySize();
        }

        if (size <= 0) {
            return false;
        }
        // Here, true means free space is below MIN_STORAGE_SIZE.
        return size < StorageUtil.MIN_STORAGE_SIZE;
    }

    public static String getSaveDir(Context context) {
        return AliyunDownloadManager.getInstance(context).getDownloadDir();
    }
}
