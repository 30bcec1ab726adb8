/*
 * Pager adapter that builds one zoomable PhotoView per image URL for PhotoViewActivity. Glide
 * loads GIFs as animations and all other images as bitmaps, and night mode halves the opacity.
 * Tapping a page closes the activity. Each page's view is its own key, and POSITION_NONE makes
 * every notifyDataSetChanged rebuild all pages.
 */
package com.cyrolia.lib_model.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.cyrolia.lib_model.activity.PhotoViewActivity;
import com.cyrolia.lib_model.util.NightModeUtil;

import java.util.List;

public class MyImageAdapter extends PagerAdapter {

    public static final String TAG = "MyImageAdapter";
    private List<String> imageUrls;
    private PhotoViewActivity activity;

    public MyImageAdapter(List<String> list, PhotoViewActivity activity) {
        this.imageUrls = list;
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String string = imageUrls.get(position);
        PhotoView img = new PhotoView(activity);
        // For a null URL, or when the activity is finishing, the PhotoView is returned without
        // being added to the container, so that page shows nothing. The finishing check keeps
        // Glide from starting a load for a closing activity.
        if (string != null && !activity.isFinishing()) {
            if (isGif(string)) {
                Glide.with(activity)
                        .asGif()
                        .load(string)
                        .into(img);
                if (NightModeUtil.isNightMode()) {
                    img.setAlpha(0.5f);
                } else {
                    img.setAlpha(1f);
                }
                container.addView(img);
            } else {
                Glide.with(activity)
                        .asBitmap()
                        .load(string)
                        .into(img);
                if (NightModeUtil.isNightMode()) {
                    img.setAlpha(0.5f);
                } else {
                    img.setAlpha(1f);
                }
                container.addView(img);
            }
        }
        // The listener is attached even when no image was loaded, so a tap on any page closes the
        // viewer.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return img;
    }

    /**
     * Cuts the URL at the earlier of '?' and '#' before checking the extension. For "x.gif#p?q",
     * '?' is at 7 and '#' is at 5, so "x.gif" is tested and the result is true. The match is
     * case-sensitive, so ".GIF" does not count.
     */
    private static boolean isGif(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) end = query;
        int hash = url.indexOf('#');
        if (hash >= 0 && hash < end) end = hash;
        return url.substring(0, end).endsWith(".gif");
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough here.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces the pager to destroy and recreate every page on notifyDataSetChanged instead of
        // keeping cached views.
        return POSITION_NONE;

    }

}
