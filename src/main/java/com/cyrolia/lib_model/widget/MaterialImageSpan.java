/*
 * A text span that gives its image a fixed horizontal slot of maxWidth pixels. getSize reports
 * that width and stretches the line's font metrics so the line is as tall as the image. draw then
 * translates the canvas so the image is centered horizontally in the slot and vertically on the
 * text. Only the (Context, Bitmap, int) constructor sets maxWidth; every other constructor leaves
 * it at 0, so getSize returns 0 for those spans.
 */
package com.cyrolia.lib_model.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class MaterialImageSpan extends ImageSpan {

    private int maxWidth = 0;

    public MaterialImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public MaterialImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public MaterialImageSpan(Context context, Bitmap b, int maxWidth) {
        super(context, b);
        this.maxWidth = maxWidth;
    }

    public MaterialImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public MaterialImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public MaterialImageSpan(Bitmap b) {
        super(b);
    }

    public MaterialImageSpan(Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public MaterialImageSpan(Drawable d) {
        super(d);
    }

    public MaterialImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public MaterialImageSpan(Drawable d, String source) {
        super(d, source);
    }

    public MaterialImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();

        // 计算当前文字的位置

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        // y is the baseline, so (descent + ascent) / 2 is the text's vertical center relative to
        // it, and subtracting half the image height centers the image there. For example, y 100,
        // ascent -40, descent 10 and image height 40 give transY 65, so the image spans 65 to 105
        // around a center of 85.
        int transY = y + (fm.descent + fm.ascent - b.getBounds().bottom) / 2;

        // Saving and restoring keeps this translation from shifting whatever the canvas draws
        // next. For example, maxWidth 60 and an image 40 wide move it to x + 10, which leaves 10
        // pixels on each side.
        canvas.save();

        // 水平方向在 maxWidth 内居中
        canvas.translate(x + maxWidth / 2 - (b.getBounds().right - b.getBounds().left) / 2, transY);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * Sets top and ascent to -(half the image height + a quarter of the font height), and bottom
     * and descent to half the image height minus that quarter. For example, an image 40 high and a
     * font 48 high give -32 and 8, a line exactly 40 tall.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();

        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

            int fontHeight = fmPaint.bottom - fmPaint.top;

            int halfDrHeight = (rect.bottom - rect.top) / 2;
            int quarterFontHeight = fontHeight / 4;
            int descent = halfDrHeight - quarterFontHeight;

            fm.top = -(halfDrHeight + quarterFontHeight);
            fm.ascent = -(halfDrHeight + quarterFontHeight);
            fm.bottom = descent;
            fm.descent = descent;
        }

        return maxWidth;
    }

    /**
     * Returns the slot width that both getSize and draw use.
     */
    public int getMaxWidth() {
        return maxWidth;
    }
}
