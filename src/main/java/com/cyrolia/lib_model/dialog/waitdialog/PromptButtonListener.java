/*
 * A callback that receives the PromptButton instance that was clicked.
 */
package com.cyrolia.lib_model.dialog.waitdialog;

public interface PromptButtonListener {
    void onClick(PromptButton mButton);
}
