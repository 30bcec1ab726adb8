/* Stand-in for Matisse's Album (com.zhihu, not served): an image album, of which the app reads the cover. */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Album {
    private final Uri coverUri;

    public Album(Uri coverUri) {
        this.coverUri = coverUri;
    }

    public Uri getCoverUri() {
        return coverUri;
    }
}
