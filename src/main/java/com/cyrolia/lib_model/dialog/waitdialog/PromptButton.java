package com.cyrolia.lib_model.dialog.waitdialog;

/**
 * A button of a prompt dialog: its label and the listener that receives this button when tapped.
 */
public class PromptButton {
    private final String text;
    private final PromptButtonListener listener;

    public PromptButton(String text, PromptButtonListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public PromptButtonListener getListener() {
        return listener;
    }
}
