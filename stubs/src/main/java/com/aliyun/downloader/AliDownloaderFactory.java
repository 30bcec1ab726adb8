/* Stand-in for Aliyun AliDownloaderFactory (native SDK, not served): makes a plain AliMediaDownloader. */
package com.aliyun.downloader;

import android.content.Context;

public class AliDownloaderFactory {
    public static AliMediaDownloader create(Context context) {
        return new AliMediaDownloader();
    }
}
