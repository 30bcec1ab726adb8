/* Stand-in for AjLatexMath TeXIcon (not served; the renderer is not rebuilt here): draws the formula's
   source text with a Paint at the given size, wrapped at word breaks to the given width. */
package org.scilab.forge.jlatexmath.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class TeXIcon {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> lines = new ArrayList<>();
    private final float textWidth;
    private final float lineHeight;
    private final float ascent;
    private final float interLine;
    private Insets insets = new Insets(0, 0, 0, 0);

    TeXIcon(String source, float textSizePx, float wrapWidth, boolean isMaxWidth, float interLine) {
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSizePx);
        this.interLine = interLine;
        wrap(source.trim(), wrapWidth);
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        // A max width only bounds the box; otherwise the box is exactly the width.
        textWidth = isMaxWidth || wrapWidth == Float.MAX_VALUE ? widest : Math.max(widest, wrapWidth);
        Paint.FontMetrics fm = paint.getFontMetrics();
        ascent = fm.ascent < 0 ? -fm.ascent : textSizePx;
        lineHeight = Math.max(fm.descent + ascent, textSizePx);
    }

    // Greedy word wrap; a word wider than the line stays whole on its own line.
    private void wrap(String text, float wrapWidth) {
        StringBuilder line = new StringBuilder();
        for (String word : text.split("\\s+")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && paint.measureText(candidate) > wrapWidth) {
                lines.add(line.toString());
                line.setLength(0);
                line.append(word);
            } else {
                line.setLength(0);
                line.append(candidate);
            }
        }
        lines.add(line.toString());
    }

    public Insets getInsets() {
        return insets;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
    }

    public int getIconWidth() {
        return (int) Math.ceil(textWidth) + insets.left + insets.right;
    }

    public int getIconHeight() {
        float text = lines.size() * lineHeight + (lines.size() - 1) * interLine;
        return (int) Math.ceil(text) + insets.top + insets.bottom;
    }

    public void paintIcon(Canvas canvas, int x, int y) {
        float baseline = y + insets.top + ascent;
        for (String line : lines) {
            canvas.drawText(line, x + insets.left, baseline, paint);
            baseline += lineHeight + interLine;
        }
    }
}
