/* Stand-in for XHttp2 (JitPack only, not served): GET with the parameters as the query. */
package com.xuexiang.xhttp2.request;

import com.xuexiang.xhttp2.callback.SimpleCallBack;

import io.reactivex.disposables.Disposable;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    /** The body is always delivered whole, so this changes nothing. */
    public GetRequest keepJson(boolean keepJson) {
        return this;
    }

    public Disposable execute(SimpleCallBack<String> callBack) {
        HttpUrl target = resolveUrl();
        if (target == null) return failNow(invalidUrl(), callBack::onError);
        return enqueueForString(new Request.Builder().url(withQuery(target)).get().build(), callBack);
    }
}
