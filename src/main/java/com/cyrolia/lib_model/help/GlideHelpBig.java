/*
 * Builds the shared Glide options for loading large images.
 */
package com.cyrolia.lib_model.help;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cyrolia.lib_common.R;

public class GlideHelpBig {


    /**
     * 标准的大图
     */
    public static RequestOptions fitCenterOptions() {
        // The image is loaded at its source size and scaled to fit the view, with the default icon
        // shown while loading and on error.
        return new RequestOptions()
                .placeholder(R.drawable.ico_default_img)
                .error(R.drawable.ico_default_img)
                .priority(Priority.HIGH)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .fitCenter();
    }
}
