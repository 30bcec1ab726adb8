/* Stand-in for XUpdate (JitPack only, not served): content Uri for a file. */
package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.xuexiang.xupdate.XUpdate;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** Through the FileProvider "<package>.updateFileProvider"; a file:// Uri when none is declared. */
    public static Uri getUriForFile(File file) {
        Context context = XUpdate.getContext();
        if (context != null) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", file);
            } catch (IllegalArgumentException noProvider) {
                // fall through
            }
        }
        return Uri.fromFile(file);
    }
}
