/* Stand-in for XHttp2 (JitPack only, not served): POST with the parameters as a form body. */
package com.xuexiang.xhttp2.request;

import com.xuexiang.xhttp2.callback.SimpleCallBack;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    /** The body is always delivered whole, so this changes nothing. */
    public PostRequest keepJson(boolean keepJson) {
        return this;
    }

    public Disposable execute(SimpleCallBack<String> callBack) {
        HttpUrl target = resolveUrl();
        if (target == null) return failNow(invalidUrl(), callBack::onError);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.getParams().entrySet()) {
            form.add(e.getKey(), text(e.getValue()));
        }
        return enqueueForString(new Request.Builder().url(target).post(form.build()).build(), callBack);
    }
}
