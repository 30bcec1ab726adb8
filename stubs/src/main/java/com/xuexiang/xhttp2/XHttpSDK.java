/* Stand-in for XHttp2 (JitPack only, not served): global setup and tagged requests that can be
   cancelled. */
package com.xuexiang.xhttp2;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.disposables.Disposable;

public final class XHttpSDK {

    private static final Map<String, Disposable> REQUESTS = new ConcurrentHashMap<>();

    private XHttpSDK() {
    }

    public static void init(Application application) {
        XHttp.getInstance().init(application);
    }

    /** Used by requests whose url is relative and that set no baseUrl of their own. */
    public static void setBaseUrl(String baseUrl) {
        XHttp.getInstance().setBaseUrl(baseUrl);
    }

    public static void addRequest(String tag, Disposable disposable) {
        REQUESTS.put(tag, disposable);
    }

    public static void cancelRequest(String tag) {
        Disposable disposable = REQUESTS.remove(tag);
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }
}
