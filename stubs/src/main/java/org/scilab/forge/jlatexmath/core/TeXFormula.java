/* Stand-in for AjLatexMath TeXFormula (not served; the renderer is not rebuilt here): keeps the
   formula's source, which its icon draws as plain text. */
package org.scilab.forge.jlatexmath.core;

public class TeXFormula {
    private final String source;

    private TeXFormula(String source) {
        this.source = source;
    }

    /**
     * Only stores the source, null as empty text, unlike jlatexmath, which parses the LaTeX.
     */
    public static TeXFormula getPartialTeXFormula(String formula) {
        return new TeXFormula(formula == null ? "" : formula);
    }

    public class TeXIconBuilder {
        private float size;
        private int widthUnit;
        private float width;
        private boolean isMaxWidth;
        private int interLineUnit;
        private float interLineSpacing;

        /**
         * The style is ignored here, unlike jlatexmath, which applies it.
         */
        public TeXIconBuilder setStyle(int style) {
            return this;
        }

        public TeXIconBuilder setSize(float size) {
            this.size = size;
            return this;
        }

        /**
         * The alignment is ignored here.
         */
        public TeXIconBuilder setWidth(int unit, float width, int align) {
            this.widthUnit = unit;
            this.width = width;
            return this;
        }

        public TeXIconBuilder setIsMaxWidth(boolean isMaxWidth) {
            this.isMaxWidth = isMaxWidth;
            return this;
        }

        public TeXIconBuilder setInterLineSpacing(int unit, float spacing) {
            this.interLineUnit = unit;
            this.interLineSpacing = spacing;
            return this;
        }

        public TeXIcon build() {
            float wrapWidth = width > 0 ? AjLatexMath.toPixels(widthUnit, width) : Float.MAX_VALUE;
            return new TeXIcon(source, AjLatexMath.toPixels(TeXConstants.UNIT_SP, size), wrapWidth,
                    isMaxWidth, AjLatexMath.toPixels(interLineUnit, interLineSpacing));
        }
    }
}
