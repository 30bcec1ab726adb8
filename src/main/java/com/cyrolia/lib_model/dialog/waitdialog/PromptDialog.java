/*
 * Draws a prompt from plain views, without a layout file, and reuses one Dialog for every message.
 * The private show method builds the layout on its first call. Each later call only toggles the
 * spinner, sets the text and the cancel flag, and shows the dialog again. The public methods
 * differ only in whether the spinner is visible and which mark is put before the text.
 */
package com.cyrolia.lib_model.dialog.waitdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small centred prompt: a spinner with a message while loading, or a success / error / info
 * message.
 */
public class PromptDialog {
    private final Activity activity;
    /**
     * Created lazily by the first show call and kept afterwards, so progressBar and textView are
     * only set once it exists.
     */
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView textView;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    private void show(String text, boolean loading, String mark, boolean cancelable) {
        // A finishing activity can no longer host a new window, so nothing is shown for it.
        if (activity.isFinishing()) return;
        if (dialog == null) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // 16dp converted to pixels; for example, density 2.0 gives 32 px of padding and a 16
            // px corner radius.
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xCC000000);
            bg.setCornerRadius(pad / 2f);
            layout.setBackground(bg);
            progressBar = new ProgressBar(activity);
            layout.addView(progressBar);
            textView = new TextView(activity);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);
            dialog = new Dialog(activity);
            dialog.setContentView(layout);
            // A transparent window background lets only the rounded dark layout show.
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressBar.setVisibility(loading ? android.view.View.VISIBLE : android.view.View.GONE);
        // A mark is put in front of the text with a space, so showSuccess("Saved", false) shows "✓
        // Saved"; loading messages have no mark.
        textView.setText(mark == null ? text : mark + " " + text);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void showLoading(String text) {
        // The one-argument form makes the loading prompt cancelable.
        showLoading(text, true);
    }

    public void showLoading(String text, boolean cancelable) {
        show(text, true, null, cancelable);
    }

    public void showSuccess(String text, boolean cancelable) {
        show(text, false, "✓", cancelable);
    }

    public void showError(String text, boolean cancelable) {
        show(text, false, "✕", cancelable);
    }

    public void showInfo(String text, boolean cancelable) {
        show(text, false, "!", cancelable);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissImmediately() {
        // Only hides the dialog; the same instance is reused by the next show call.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
