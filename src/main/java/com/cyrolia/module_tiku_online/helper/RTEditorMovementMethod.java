/*
 * Lets a tap on a ClickableSpan in a rich-text view work as a link. On touch down the span's range
 * is selected, on touch up its onClick runs, and either way the event is consumed; anything else
 * falls through to ArrowKeyMovementMethod. getCharIndexAt finds the tapped offset. It moves the
 * touch point into layout space, rejects points outside the line's bounds, then rebuilds character
 * widths for that line by removing leading margins, scaling AbsoluteSizeSpan text and giving image
 * spans their image width. Finally it walks those widths to the nearest character boundary.
 * getInstance hands out one shared instance.
 */
package com.cyrolia.module_tiku_online.helper;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cyrolia.lib_model.widget.LatexImageSpan;
import com.cyrolia.lib_model.widget.MaterialImageSpan;

public class RTEditorMovementMethod extends ArrowKeyMovementMethod {

    /**
     * Created lazily in getInstance and then shared by every view that uses this method.
     */
    private static RTEditorMovementMethod sInstance;

    /**
     * Shared rect for line bounds; access is synchronized on it.
     */
    private static Rect sLineBounds = new Rect();

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new RTEditorMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only down and up are checked for links; moves and cancels go straight to the superclass.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int offset = getCharIndexAt(widget, event);


            if (offset != -1) {//处理text事件
                // When several spans cover the offset, only the first one returned is used.
                ClickableSpan[] link = buffer.getSpans(offset, offset, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // Consuming the down event keeps the superclass from moving the cursor, so
                        // the link's range stays selected until the up event.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    return true;
                }
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Analyzes text views, and returns character index for specified coordinates.
     *
     * @return Character index, or -1 if not found
     */
    private int getCharIndexAt(TextView textView, MotionEvent event) {
        // The touch point is moved from view coordinates to layout coordinates, e.g. x 120 with
        // left padding 16 and scroll 0 becomes 104.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        // A tap below the last line still maps to a line here, and the bounds check that follows
        // turns it into -1.
        int line = layout.getLineForVertical(y);

        // Ensure the correct paragraph is clicked, despite the margins
        synchronized (sLineBounds) {
            // The lock is needed because the static rect is shared by every caller of the
            // singleton.
            layout.getLineBounds(line, sLineBounds);
            if (!sLineBounds.contains(x, y)) {
                return -1;
            }
        }

        Spanned text = (Spanned) textView.getText();

        int lineStart = layout.getLineStart(line);
        int lineEnd = layout.getLineEnd(line);
        int lineLength = lineEnd - lineStart;

        // An empty line has no character to hit.
        if (lineLength == 0) {
            return -1;
        }

        // Span positions read from this subsequence are relative to the line start, which matches
        // the indexes in widths.
        Spanned line_text = Spanned.class.cast(text.subSequence(lineStart, lineEnd));

        // sum the leading margins

        LeadingMarginSpan[] margins = line_text.getSpans(0, lineLength, LeadingMarginSpan.class);
        int lineMargin = 0;
        if (margins != null) {
            for (LeadingMarginSpan margin : margins) {
                // Uses the first-line margin of each LeadingMarginSpan, e.g. spans of 20 and 30 px
                // move x left by 50.
                lineMargin += margin.getLeadingMargin(true);
            }
        }

        x -= lineMargin;

        // The paint measures every character at the view's base size, and the loops below correct
        // those widths for size and image spans.
        float[] widths = new float[lineLength];
        textView.getPaint().getTextWidths(line_text, 0, lineLength, widths);

        float default_size = textView.getTextSize();
        AbsoluteSizeSpan[] absolute_size_spans = line_text.getSpans(0, lineLength, AbsoluteSizeSpan.class);

        if (absolute_size_spans != null) {
            for (AbsoluteSizeSpan size : absolute_size_spans) {
                int start = line_text.getSpanStart(size);
                int end = line_text.getSpanEnd(size);

                // For example, a span of 42 with a text size of 28 gives 1.5, so each covered
                // width grows by half.
                float ratio = size.getSize() / default_size;

                // span positions are relative to the line text
                start = Math.max(0, start);
                // The clamp keeps a span that starts before the line or runs past it inside the
                // widths array.
                end = Math.min(lineLength, end);

                for (int i = start; i < end; i++)
                    widths[i] *= ratio;
            }
        }

        // Use image widths for image spans
        LatexImageSpan[] image_spans = line_text.getSpans(0, lineLength, LatexImageSpan.class);
        if (image_spans != null) {

            for (LatexImageSpan image_span : image_spans) {
                int start = line_text.getSpanStart(image_span);
                int end = line_text.getSpanEnd(image_span);

                start = Math.max(0, start);
                end = Math.min(lineLength, end);

                for (int i = start; i < end; i++) {
                    if (i == start) {
                        // The image draws once for the whole range, e.g. a 3-character span with a
                        // 60 px drawable gives widths 60, 0, 0.
                        widths[i] = image_span.getDrawable().getIntrinsicWidth();
                    } else {
                        widths[i] = 0.0f;
                    }
                }
            }
        }
        // Use image widths for image spans
        MaterialImageSpan[] image_spans2 = line_text.getSpans(0, lineLength, MaterialImageSpan.class);
        if (image_spans2 != null) {
            for (MaterialImageSpan image_span : image_spans2) {
                int start = line_text.getSpanStart(image_span);
                int end = line_text.getSpanEnd(image_span);

                start = Math.max(0, start);
                end = Math.min(lineLength, end);

                for (int i = start; i < end; i++) {
                    if (i == start) {
                        // Same scheme as above, but the width is taken from the span's maximum
                        // width instead of the drawable.
                        widths[i] = image_span.getMaxWidth();
                    } else {
                        widths[i] = 0.0f;
                    }
                }
            }
        }
        float widthSoFar = 0;

        int i = 0;

        for (i = 0; i < lineLength; i++) {
            widthSoFar += widths[i];

            // The loop stops at the first character whose right edge reaches x, e.g. widths 10,
            // 10, 10 and x 15 stop at i 1 with widthSoFar 20.
            if (widthSoFar >= x) {
                break;
            }
        }

        // Touches to the right of the last character return -1, so they hit no link.
        if (i == lineLength) {
            return -1;
        }

        // prevDiff is the distance from the character's left edge and currDiff from its right
        // edge; in the example both are 5, so a tie picks the right edge, offset lineStart + 2.
        float prevDiff = x - (widthSoFar - widths[i]);
        float currDiff = widthSoFar - x;

        if (prevDiff < currDiff) {
            return lineStart + i;
        } else {
            return lineStart + i + 1;
        }
    }
}
