/* Stand-in for the X5 (Tencent TBS) WebSettings: forwards to the settings of the system WebView that the
   stand-in WebView wraps (app-cache settings, gone from the platform, are only kept). */
package com.tencent.smtt.sdk;

public class WebSettings {
    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    private final android.webkit.WebSettings s;
    private LayoutAlgorithm layoutAlgorithm = LayoutAlgorithm.NARROW_COLUMNS;
    private boolean appCacheEnabled;
    private String appCachePath;
    private long appCacheMaxSize;

    WebSettings(android.webkit.WebSettings settings) {
        this.s = settings;
    }

    public boolean getJavaScriptEnabled() { return s.getJavaScriptEnabled(); }

    public void setJavaScriptEnabled(boolean flag) { s.setJavaScriptEnabled(flag); }

    public boolean getAllowFileAccess() { return s.getAllowFileAccess(); }

    public void setAllowFileAccess(boolean allow) { s.setAllowFileAccess(allow); }

    public void setSupportZoom(boolean support) { s.setSupportZoom(support); }

    public boolean getBuiltInZoomControls() { return s.getBuiltInZoomControls(); }

    public void setBuiltInZoomControls(boolean enabled) { s.setBuiltInZoomControls(enabled); }

    public boolean getDisplayZoomControls() { return s.getDisplayZoomControls(); }

    public void setDisplayZoomControls(boolean enabled) { s.setDisplayZoomControls(enabled); }

    public boolean getUseWideViewPort() { return s.getUseWideViewPort(); }

    public void setUseWideViewPort(boolean use) { s.setUseWideViewPort(use); }

    public boolean getLoadWithOverviewMode() { return s.getLoadWithOverviewMode(); }

    public void setLoadWithOverviewMode(boolean overview) { s.setLoadWithOverviewMode(overview); }

    public int getMixedContentMode() { return s.getMixedContentMode(); }

    public void setMixedContentMode(int mode) { s.setMixedContentMode(mode); }

    public int getTextZoom() { return s.getTextZoom(); }

    public void setTextZoom(int textZoom) { s.setTextZoom(textZoom); }

    public boolean getDomStorageEnabled() { return s.getDomStorageEnabled(); }

    public void setDomStorageEnabled(boolean flag) { s.setDomStorageEnabled(flag); }

    public void setSupportMultipleWindows(boolean support) { s.setSupportMultipleWindows(support); }

    public void setAppCacheEnabled(boolean flag) { appCacheEnabled = flag; }

    public void setAppCachePath(String path) { appCachePath = path; }

    public void setAppCacheMaxSize(long size) { appCacheMaxSize = size; }

    public LayoutAlgorithm getLayoutAlgorithm() { return layoutAlgorithm; }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        layoutAlgorithm = l;
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }
}
