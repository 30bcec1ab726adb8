/* Stand-in for XSkinLoader's SkinInflaterFactory (not served): with no skin packs there is nothing to collect while
   inflating, so no factory is installed and AppCompat keeps its own. */
package com.wind.me.xskinloader;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

public class SkinInflaterFactory {
    public static void setFactory(LayoutInflater inflater) {
    }

    public static void setFactory(AppCompatActivity activity) {
    }
}
