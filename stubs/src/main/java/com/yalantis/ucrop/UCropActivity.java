/* Stand-in for uCrop's UCropActivity (the served 2.2.0 extends support-library classes): the app only reads the gesture constants. */
package com.yalantis.ucrop;

public final class UCropActivity {
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    private UCropActivity() {
    }
}
