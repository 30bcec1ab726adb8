package com.cyrolia.lib_model.download;

import android.os.Environment;

import java.io.File;

/**
 * Free space of the storage areas, in KB.
 */
public class StorageUtil {

    /** Below this much free space (KB) downloads are warned about. */
    public static final long MIN_STORAGE_SIZE = 200 * 1024;

    /** At least this much (KB) must stay free after a download. */
    public static final long MINIST_STORAGE_SIZE = 50 * 1024;

    /** Free KB on the external storage, or -1 when it is not mounted. */
    public static long getAvailableExternalMemorySize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        return Environment.getExternalStorageDirectory().getUsableSpace() / 1024;
    }

    /** Free KB on the internal data storage. */
    public static long getAvailableInternalMemorySize() {
        return Environment.getDataDirectory().getUsableSpace() / 1024;
    }

    /** Whether the path lies on the external storage. */
    public static boolean isExternalMemoryPath(String path) {
        if (path == null) {
            return false;
        }
        File external = Environment.getExternalStorageDirectory();
        return external != null && new File(path).getAbsolutePath().startsWith(external.getAbsolutePath());
    }
}
