/* Stand-in for AjLatexMath TeXConstants (not served; the served jlatexmath is the desktop build):
   the constants the app names. Their values match the raw numbers the app passes elsewhere. */
package org.scilab.forge.jlatexmath.core;

public class TeXConstants {
    public static final int STYLE_DISPLAY = 0;
    public static final int ALIGN_LEFT = 0;
    /** Sizes given in this unit are Android scaled pixels here. */
    public static final int UNIT_SP = 9;
}
