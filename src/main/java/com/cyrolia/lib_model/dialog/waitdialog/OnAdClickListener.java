/*
 * A single no-argument callback for an ad click, implemented by callers.
 */
package com.cyrolia.lib_model.dialog.waitdialog;

public interface OnAdClickListener {
    void onAdClick();
}
