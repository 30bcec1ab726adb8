/* Stand-in for XHttp2 (JitPack only, not served): url, base url and parameters of a request, and
   the OkHttp call behind it. Callbacks are posted to the main thread unless disposed. */
package com.xuexiang.xhttp2.request;

import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.exception.ServerException;
import com.xuexiang.xhttp2.model.HttpParams;

import java.io.IOException;
import java.util.Map;
import java.util.function.Consumer;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected String baseUrl;
    protected final HttpParams params = new HttpParams();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params.getParams());
        return (R) this;
    }

    /** The url as is when absolute, else resolved against baseUrl or the global base url; null if invalid. */
    protected HttpUrl resolveUrl() {
        HttpUrl absolute = url == null ? null : HttpUrl.parse(url);
        if (absolute != null) return absolute;
        String base = baseUrl != null ? baseUrl : XHttp.getInstance().getBaseUrl();
        HttpUrl baseHttpUrl = base == null ? null : HttpUrl.parse(base);
        return baseHttpUrl == null || url == null ? null : baseHttpUrl.resolve(url);
    }

    protected HttpUrl withQuery(HttpUrl httpUrl) {
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, Object> e : params.getParams().entrySet()) {
            builder.addQueryParameter(e.getKey(), text(e.getValue()));
        }
        return builder.build();
    }

    /** Sends the request and hands the whole body text to the callback. */
    protected Disposable enqueueForString(Request request, SimpleCallBack<String> callBack) {
        // Every successful body reaches onSuccess as raw text, never parsed into an ApiResult or
        // checked for an API error code; XHttp2 itself does that parsing unless keepJson(true) is
        // set, so here every request behaves as if keepJson(true) were set.
        CallDisposable disposable = new CallDisposable();
        Call call = XHttp.getInstance().getOkHttpClient().newCall(request);
        disposable.setCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(disposable, () -> callBack.onError(new ApiException(e, ApiException.ERROR_NETWORK)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        ApiException error = httpError(response);
                        post(disposable, () -> callBack.onError(error));
                        return;
                    }
                    String text = body == null ? "" : body.string();
                    post(disposable, () -> {
                        try {
                            callBack.onSuccess(text);
                        } catch (Throwable t) {
                            callBack.onError(new ApiException(t, ApiException.ERROR_CALLBACK));
                        }
                    });
                } catch (IOException e) {
                    post(disposable, () -> callBack.onError(new ApiException(e, ApiException.ERROR_IO)));
                }
            }
        });
        return disposable;
    }

    /** Reports the error on the main thread without sending anything. */
    protected static Disposable failNow(ApiException error, Consumer<ApiException> onError) {
        CallDisposable disposable = new CallDisposable();
        post(disposable, () -> onError.accept(error));
        return disposable;
    }

    protected static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    protected ApiException invalidUrl() {
        return new ApiException(new IllegalArgumentException("invalid url: " + url + " (base " + baseUrl + ")"),
                ApiException.ERROR_NETWORK);
    }

    protected static ApiException httpError(Response response) {
        int code = response.code();
        return new ApiException(new ServerException(code, "HTTP " + code + " " + response.message()), code);
    }

    protected static void post(CallDisposable disposable, Runnable action) {
        MAIN.post(() -> {
            if (!disposable.isDisposed()) action.run();
        });
    }

    /** Disposing cancels the call and drops callbacks not yet delivered. */
    protected static final class CallDisposable implements Disposable {
        private volatile boolean disposed;
        private volatile Call call;

        void setCall(Call call) {
            this.call = call;
            if (disposed) call.cancel();
        }

        @Override
        public void dispose() {
            disposed = true;
            Call c = call;
            if (c != null) c.cancel();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
