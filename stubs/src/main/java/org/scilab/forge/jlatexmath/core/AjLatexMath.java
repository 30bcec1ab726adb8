/* Stand-in for AjLatexMath (Android LaTeX renderer, not served; its renderer is not rebuilt here):
   keeps the display metrics that turn sp sizes into pixels. */
package org.scilab.forge.jlatexmath.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class AjLatexMath {
    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    /** The font's extra line gap at this text size (sp). */
    public static float getLeading(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return Math.max(0f, paint.getFontMetrics().leading);
    }

    static float toPixels(int unit, float value) {
        if (unit != TeXConstants.UNIT_SP) {
            return value;
        }
        DisplayMetrics m = metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, m);
    }
}
