package com.cyrolia.lib_model.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span for a rendered LaTeX formula: the image takes its own width in the line and is
 * centred vertically on the text; a formula taller than the text makes the line taller.
 */
public class LatexImageSpan extends ImageSpan {

    public LatexImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int textCenter = (fmPaint.descent + fmPaint.ascent) / 2;
            int half = (rect.bottom - rect.top) / 2;
            // the line reaches at least as far as the text and the centred image
            fm.ascent = Math.min(fmPaint.ascent, textCenter - half);
            fm.descent = Math.max(fmPaint.descent, textCenter + half);
            fm.top = Math.min(fmPaint.top, fm.ascent);
            fm.bottom = Math.max(fmPaint.bottom, fm.descent);
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = y + (fm.descent + fm.ascent) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
