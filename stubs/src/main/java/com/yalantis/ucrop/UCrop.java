/* Stand-in for uCrop's UCrop (the served 2.2.0 needs support-library classes): only the Options the app builds. */
package com.yalantis.ucrop;

import android.graphics.Bitmap;
import android.os.Bundle;

public final class UCrop {
    private UCrop() {
    }

    /** Crop settings, kept in a Bundle. */
    public static class Options {
        private final Bundle options = new Bundle();

        public void setHideBottomControls(boolean hide) {
            options.putBoolean("hide_bottom_controls", hide);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            options.putBoolean("free_style_crop", enabled);
        }

        public void setCircleDimmedLayer(boolean circle) {
            options.putBoolean("circle_dimmed_layer", circle);
        }

        public void setShowCropGrid(boolean show) {
            options.putBoolean("show_crop_grid", show);
        }

        public void setShowCropFrame(boolean show) {
            options.putBoolean("show_crop_frame", show);
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            options.putString("compression_format", format.name());
        }

        /** One gesture set per tab: scale, rotate, aspect ratio. */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
            options.putIntArray("allowed_gestures", new int[]{tabScale, tabRotate, tabAspectRatio});
        }
    }
}
