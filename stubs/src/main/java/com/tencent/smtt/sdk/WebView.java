/* Stand-in for the X5 (Tencent TBS) WebView, whose browser core is downloaded at run time and can't be had here:
   a FrameLayout that holds a system WebView and passes loads, history and client callbacks through to it. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebView extends FrameLayout {
    private final android.webkit.WebView web;
    private final WebSettings settings;
    private WebViewClient client;

    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = 0;
        public static final int IMAGE_TYPE = 5;
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;

        private final int type;
        private final String extra;

        HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() { return type; }

        public String getExtra() { return extra; }
    }

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        web = new android.webkit.WebView(context);
        addView(web, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(web.getSettings());
    }

    public WebSettings getSettings() { return settings; }

    public WebViewClient getWebViewClient() { return client; }

    public void setWebViewClient(WebViewClient c) {
        client = c;
        final WebView self = this;
        // Only URL loads and SSL errors reach the client here; X5 also passes page start, page
        // finish and its other callbacks to its client.
        web.setWebViewClient(c == null ? null : new android.webkit.WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return c.shouldOverrideUrlLoading(self, url);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler h,
                                           final android.net.http.SslError e) {
                // The system error e is dropped, so the client gets an SslError with no details,
                // whereas X5 hands over the error code, certificate and url.
                c.onReceivedSslError(self, new SslErrorHandler() {
                    public void cancel() { h.cancel(); }

                    public void proceed() { h.proceed(); }
                }, new SslError() {
                });
            }
        });
    }

    public void addJavascriptInterface(Object object, String name) { web.addJavascriptInterface(object, name); }

    public void removeJavascriptInterface(String name) { web.removeJavascriptInterface(name); }

    public void loadUrl(String url) { web.loadUrl(url); }

    public void reload() { web.reload(); }

    public boolean canGoBack() { return web.canGoBack(); }

    public void goBack() { web.goBack(); }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult r = web.getHitTestResult();
        return r == null ? new HitTestResult(HitTestResult.UNKNOWN_TYPE, null) : new HitTestResult(r.getType(), r.getExtra());
    }
}
