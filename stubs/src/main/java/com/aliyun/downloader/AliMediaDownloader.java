/* Stand-in for Aliyun AliMediaDownloader (native SDK, not served): the play auth of a VidAuth carries the
   media address here (the API server stand-in issues it so); the file is really fetched into the save dir. */
package com.aliyun.downloader;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.VidAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class AliMediaDownloader {
    public interface OnPreparedListener {
        void onPrepared(MediaInfo mediaInfo);
    }

    public interface OnProgressListener {
        void onDownloadingProgress(int percent);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private String saveDir;
    private DownloaderConfig config;
    private String url;
    private String filePath;
    private volatile Object run;
    private Thread worker;
    private OnPreparedListener onPreparedListener;
    private OnProgressListener onProgressListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    AliMediaDownloader() {
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public void setDownloaderConfig(DownloaderConfig config) {
        this.config = config;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Resolves the media address and the target file; reports prepared or an error on the main looper. */
    public void prepare(VidAuth vidAuth) {
        String address = vidAuth == null ? null : vidAuth.getPlayAuth();
        if (address == null || !address.matches("(?i)(https?|file):.+")) {
            postError(ErrorCode.ERROR_SERVER_POP_UNKNOWN, "no play info for vid " + (vidAuth == null ? null : vidAuth.getVid()));
            return;
        }
        url = address;
        String name = new File(pathOf(address)).getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".mp4";
        filePath = new File(saveDir, vidAuth.getVid() + ext).getAbsolutePath();
        main.post(() -> {
            if (onPreparedListener != null) {
                // Reports a duration of 0 whatever the media is, while the real SDK's MediaInfo
                // carries the media's actual length.
                onPreparedListener.onPrepared(new MediaInfo(0));
            }
        });
    }

    private static String pathOf(String address) {
        String path = address.replaceFirst("^[^:]+:(//[^/]*)?", "");
        int q = path.indexOf('?');
        return q >= 0 ? path.substring(0, q) : path;
    }

    /**
     * Downloads on a worker thread into "<file>.part" (resumed with a Range request), then renames
     * it. A worker still stopping is waited for first.
     */
    public synchronized void start() {
        if (url == null) {
            return;
        }
        Object token = new Object();
        Thread previous = worker;
        run = token;
        worker = new Thread(() -> {
            try {
                if (previous != null) {
                    previous.join();
                }
            } catch (InterruptedException e) {
                return;
            }
            download(token);
        }, "AliMediaDownloader");
        worker.start();
    }

    public void stop() {
        run = null;
    }

    public void release() {
        stop();
        onPreparedListener = null;
        onProgressListener = null;
        onCompletionListener = null;
        onErrorListener = null;
    }

    public String getFilePath() {
        return filePath;
    }

    private void download(Object token) {
        File part = new File(filePath + ".part");
        try {
            part.getParentFile().mkdirs();
            URLConnection connection = new URL(url).openConnection();
            if (config != null) {
                connection.setConnectTimeout(config.mConnectTimeoutS * 1000);
                connection.setReadTimeout(config.mNetworkTimeoutMs);
            }
            long done = part.length();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            boolean append = done > 0;
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code >= 400) {
                    throw new java.io.IOException("HTTP " + code);
                }
                append = append && code == HttpURLConnection.HTTP_PARTIAL;
            } else {
                append = false;
            }
            if (!append) {
                done = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, append)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (run != token) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        main.post(() -> {
                            if (onProgressListener != null) {
                                onProgressListener.onDownloadingProgress(percent);
                            }
                        });
                    }
                }
            }
            File target = new File(filePath);
            target.delete();
            if (!part.renameTo(target)) {
                throw new java.io.IOException("cannot write " + filePath);
            }
            main.post(() -> {
                if (onProgressListener != null) {
                    onProgressListener.onDownloadingProgress(100);
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            });
        } catch (Exception e) {
            if (run == token) {
                postError(ErrorCode.ERROR_NETWORK_UNKNOWN, String.valueOf(e.getMessage()));
            }
        }
    }

    private void postError(ErrorCode code, String msg) {
        main.post(() -> {
            if (onErrorListener != null) {
                onErrorListener.onError(new ErrorInfo(code, msg));
            }
        });
    }
}
