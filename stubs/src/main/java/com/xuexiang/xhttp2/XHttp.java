/* Stand-in for XHttp2 (JitPack only, not served): request entry points, backed by OkHttp 3. */
package com.xuexiang.xhttp2;

import android.content.Context;

import com.xuexiang.xhttp2.request.DownloadRequest;
import com.xuexiang.xhttp2.request.GetRequest;
import com.xuexiang.xhttp2.request.PostRequest;

import javax.net.ssl.HostnameVerifier;

import okhttp3.OkHttpClient;

public final class XHttp {

    private static final XHttp INSTANCE = new XHttp();

    private Context context;
    private String baseUrl;
    private HostnameVerifier hostnameVerifier;
    private OkHttpClient client;

    private XHttp() {
    }

    public static XHttp getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }

    public synchronized XHttp setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
        client = null;
        return this;
    }

    synchronized void init(Context appContext) {
        context = appContext;
    }

    synchronized void setBaseUrl(String url) {
        baseUrl = url;
    }

    // ---- for the request classes ----

    public synchronized Context getContext() {
        // This gives null before XHttpSDK.init has run; XHttp2 itself checks for init and throws
        // instead.
        return context;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (hostnameVerifier != null) builder.hostnameVerifier(hostnameVerifier);
            client = builder.build();
        }
        return client;
    }
}
