/* Stand-in for XUpdate (JitPack only, not served): checks the update url through the configured
   IUpdateHttpService, asks with a plain AlertDialog and downloads the apk into the cache dir. */
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

public class UpdateManager {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String updateUrl;
    private final IUpdateParser parser;
    private final boolean supportBackgroundUpdate;
    private final int themeColor;
    private final int topResId;

    private UpdateManager(Builder b) {
        context = b.context;
        updateUrl = b.updateUrl;
        parser = b.parser;
        supportBackgroundUpdate = b.supportBackgroundUpdate;
        themeColor = b.themeColor;
        topResId = b.topResId;
    }

    private void update() {
        XUpdate x = XUpdate.get();
        IUpdateHttpService http = x.httpService;
        if (http == null) {
            fail(UpdateError.CHECK_NO_HTTP_SERVICE, "未设置 IUpdateHttpService", null);
            return;
        }
        if (x.wifiOnly && !isOnWifi()) {
            fail(UpdateError.CHECK_NO_WIFI, "当前不是 Wi-Fi 网络，不检查更新", null);
            return;
        }
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                parse(result);
            }

            @Override
            public void onError(Throwable throwable) {
                fail(UpdateError.CHECK_NET_REQUEST, "查询更新失败：" + throwable.getMessage(), throwable);
            }
        };
        if (x.isGet) {
            http.asyncGet(updateUrl, new HashMap<>(), callback);
        } else {
            http.asyncPost(updateUrl, new HashMap<>(), callback);
        }
    }

    private void parse(String json) {
        try {
            if (parser.isAsyncParser()) {
                parser.parseJson(json, this::onChecked);
            } else {
                onChecked(parser.parseJson(json));
            }
        } catch (Exception e) {
            fail(UpdateError.CHECK_PARSE, "解析更新信息失败：" + e.getMessage(), e);
        }
    }

    private void onChecked(UpdateEntity entity) {
        if (entity == null || !entity.isHasUpdate()) {
            fail(UpdateError.CHECK_NO_NEW_VERSION, "已经是最新版本了", null);
            return;
        }
        onMain(() -> {
            if (XUpdate.get().autoMode) {
                download(entity);
            } else {
                prompt(entity);
            }
        });
    }

    private void prompt(UpdateEntity entity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("是否升级到 " + entity.getVersionName() + " 版本？")
                .setMessage(entity.getUpdateContent())
                .setPositiveButton("升级", (dialog, which) -> download(entity))
                .setCancelable(!entity.isForce());
        if (!entity.isForce()) builder.setNegativeButton("取消", null);
        if (topResId != 0) builder.setIcon(topResId);
        AlertDialog dialog = builder.show();
        if (themeColor != 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
    }

    @SuppressWarnings("deprecation")
    private void download(UpdateEntity entity) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle("正在下载 " + entity.getVersionName());
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setCancelable(false);
        // Unlike XUpdate, which keeps showing the download's progress in a notification once
        // background update is chosen, this stub shows nothing after the dialog is dismissed, and
        // later progress only updates the hidden dialog.
        if (supportBackgroundUpdate && !entity.isForce()) {
            // The download goes on after the dialog is closed.
            progress.setButton(DialogInterface.BUTTON_NEGATIVE, "后台更新", (d, w) -> d.dismiss());
        }
        progress.show();

        File dir = new File(context.getCacheDir(), "xupdate");
        XUpdate.get().httpService.download(entity.getDownloadUrl(), dir.getAbsolutePath(), apkName(entity),
                new IUpdateHttpService.DownloadCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(float fraction, long total) {
                        onMain(() -> progress.setProgress(Math.round(fraction * 100)));
                    }

                    @Override
                    public void onSuccess(File file) {
                        onMain(() -> {
                            progress.dismiss();
                            if (entity.isAutoInstall()) install(file);
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onMain(progress::dismiss);
                        fail(UpdateError.DOWNLOAD_FAILED, "下载失败：" + throwable.getMessage(), throwable);
                    }
                });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileUtils.getUriForFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            fail(UpdateError.INSTALL_FAILED, "无法安装：" + e.getMessage(), e);
        }
    }

    private static String apkName(UpdateEntity entity) {
        String url = entity.getDownloadUrl();
        String last = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        int query = last.indexOf('?');
        if (query >= 0) last = last.substring(0, query);
        return last.endsWith(".apk") ? last : "update_" + entity.getVersionName() + ".apk";
    }

    private boolean isOnWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    private static void fail(int code, String message, Throwable cause) {
        UpdateError error = new UpdateError(code, message, cause);
        onMain(() -> XUpdate.get().onUpdateError(error));
    }

    private static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private IUpdateParser parser;
        private boolean supportBackgroundUpdate;
        private int themeColor;
        private int topResId;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updateParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        /** Lets the download dialog be closed while the download goes on. */
        public Builder supportBackgroundUpdate(boolean support) {
            this.supportBackgroundUpdate = support;
            return this;
        }

        /** Color of the upgrade button. */
        public Builder promptThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        /** Drawable shown as the icon of the prompt. */
        public Builder promptTopResId(int resId) {
            this.topResId = resId;
            return this;
        }

        public void update() {
            new UpdateManager(this).update();
        }
    }
}
