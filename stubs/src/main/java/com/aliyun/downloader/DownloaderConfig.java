/* Stand-in for Aliyun downloader DownloaderConfig (native SDK, not served): download timeouts. */
package com.aliyun.downloader;

public class DownloaderConfig {
    public int mConnectTimeoutS;
    public int mNetworkTimeoutMs;
}
