/* Stand-in for Kongzue DialogV3's global settings (not served): the style is kept but not drawn differently. */
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum STYLE {
        STYLE_IOS
    }

    public static STYLE style = STYLE.STYLE_IOS;

    /** Whether dialogs shown from now on close on back or on a tap outside their content. */
    public static boolean cancelable = true;

    /** Nothing to set up: these dialogs need no global state. */
    public static void init() {
    }
}
