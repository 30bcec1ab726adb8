package com.cyrolia.lib_model.bean.tiku;

import android.graphics.Rect;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * An image for the preview: its url and the on-screen bounds it opens from.
 * Java, so Kotlin callers can use both the bounds property and setBounds().
 */
public class ImgViewBean implements IThumbViewInfo {
    private final String url;
    private Rect bounds;

    public ImgViewBean(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
