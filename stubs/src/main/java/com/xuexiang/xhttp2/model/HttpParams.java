/* Stand-in for XHttp2 (JitPack only, not served): request parameters, sent as the query of a GET
   or the form body of a POST. */
package com.xuexiang.xhttp2.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public HttpParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public HttpParams put(Map<String, ?> values) {
        if (values != null) params.putAll(values);
        return this;
    }

    /** Read-only view; a null value is sent as an empty string. */
    public Map<String, Object> getParams() {
        return java.util.Collections.unmodifiableMap(params);
    }
}
