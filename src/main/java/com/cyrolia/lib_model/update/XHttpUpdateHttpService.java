/*
 * Adapts XHttp to the IUpdateHttpService interface that XUpdate calls to check for and fetch app
 * updates. GET and POST requests resolve against the base URL given at construction and pass the
 * raw response string back through XUpdate's Callback. GET first adds app, device and user fields
 * to the caller's map. Downloads are registered with XHttpSDK under their url, which is the key
 * cancelDownload uses to stop them. They report start, progress, errors and the saved File.
 */
package com.cyrolia.lib_model.update;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.cyrolia.lib_model.help.TiKuOnLineHelper;
import com.cyrolia.lib_model.util.UserUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xhttp2.callback.DownloadProgressCallBack;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.model.HttpParams;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.Map;

public class XHttpUpdateHttpService implements IUpdateHttpService {

    /**
     * Base URL applied to every GET, POST and download; only assigned in the constructor.
     */
    private String mBaseUrl;

    public XHttpUpdateHttpService(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, Object> params, @NonNull final Callback callBack) {
        HttpParams params1 = new HttpParams();
        try {
            params.put("version", String.valueOf(AppUtils.getAppVersionCode()));
            params.put("from_device", "1");
            params.put("app_id", TiKuOnLineHelper.INSTANCE.getCurrentAppId());
            params.put("app_type", TiKuOnLineHelper.INSTANCE.getCurrentAppType());
            params.put("user_id", UserUtils.INSTANCE.getBigUserID());
            params.put("token", UserUtils.INSTANCE.getToken());
            params1.put(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XHttp.get(url)
                .baseUrl(mBaseUrl)
                .params(params1)
                .keepJson(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) throws Throwable {
                        callBack.onSuccess(response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }
                });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, Object> params, @NonNull final Callback callBack) {
        HttpParams params1 = new HttpParams();
        // Unlike asyncGet, no app or user fields are added; only the caller's map is sent.
        params1.put(params);
        XHttp.post(url)
                .baseUrl(mBaseUrl)
                .params(params1)
                .keepJson(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) throws Throwable {
                        callBack.onSuccess(response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }
                });
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final DownloadCallback callback) {
        // 以 url 为 key 登记请求，供 cancelDownload 取消
        XHttpSDK.addRequest(url, XHttp.downLoad(url)
                .savePath(path)
                .saveName(fileName)
                .baseUrl(mBaseUrl)
                .execute(new DownloadProgressCallBack<String>() {

                    @Override
                    public void onStart() {
                        LogUtils.d("huanghai", this, "XHttpUpdateHttpService.onStart");
                        callback.onStart();
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.d("huanghai", this, "XHttpUpdateHttpService.onError", e.toString());
                        callback.onError(e);
                    }

                    @Override
                    public void update(long downLoadSize, long totalSize, boolean done) {
                        // Progress is sent as a fraction of the total, e.g. 512 of 2048 bytes
                        // gives 0.25; a totalSize of 0 gives NaN or Infinity under float division
                        // rather than an exception.
                        callback.onProgress(downLoadSize / (float) totalSize, totalSize);
                    }

                    @Override
                    public void onComplete(String path) {
                        LogUtils.d("huanghai", this, "XHttpUpdateHttpService.onComplete", path);
                        // The saved path is turned into a File for the DownloadCallback.
                        callback.onSuccess(FileUtils.getFileByPath(path));
                    }
                }));
    }

    @Override
    public void cancelDownload(@NonNull String url) {
        // Uses the url as the key, as registered by download, so it must match that url exactly.
        XHttpSDK.cancelRequest(url);
    }
}
