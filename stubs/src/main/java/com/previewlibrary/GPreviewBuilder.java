/* Stand-in for GPreview's GPreviewBuilder (com.previewlibrary, not served): start() opens the current image in the device's
 * viewer (ACTION_VIEW); the gallery options (indicator, fling, scale, fullscreen, drag) are accepted and ignored. */
package com.previewlibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public final class GPreviewBuilder {
    private final Activity activity;
    private final List<IThumbViewInfo> data = new ArrayList<>();
    private int currentIndex;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public static GPreviewBuilder from(Fragment fragment) {
        return new GPreviewBuilder(fragment.requireActivity());
    }

    public GPreviewBuilder setData(List<? extends IThumbViewInfo> list) {
        data.clear();
        data.addAll(list);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        this.currentIndex = index;
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        return this;
    }

    public GPreviewBuilder setSingleFling(boolean singleFling) {
        return this;
    }

    public GPreviewBuilder setIsScale(boolean isScale) {
        return this;
    }

    public GPreviewBuilder setFullscreen(boolean fullscreen) {
        return this;
    }

    public GPreviewBuilder setDrag(boolean drag) {
        return this;
    }

    /** Opens the image at the current index; does nothing for an empty list or a bad index. */
    public void start() {
        if (currentIndex < 0 || currentIndex >= data.size()) {
            return;
        }
        String url = data.get(currentIndex).getUrl();
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No viewer installed: nothing to show.
        }
    }

    public enum IndicatorType {
        Dot
    }
}
