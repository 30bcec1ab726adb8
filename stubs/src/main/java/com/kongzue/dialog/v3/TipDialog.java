/* Stand-in for Kongzue DialogV3's TipDialog (not served): shows a custom view in a real AppCompatDialog
   and closes it by itself after a short while. */
package com.kongzue.dialog.v3;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class TipDialog extends BaseDialog {
    private static final long SHOW_MS = 1500;

    private final AppCompatActivity activity;
    private View customView;

    private TipDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static TipDialog build(AppCompatActivity activity) {
        return new TipDialog(activity);
    }

    public TipDialog setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public TipDialog show() {
        showWindow(activity, customView, WRAP, WRAP, true);
        customView.postDelayed(this::doDismiss, SHOW_MS);
        return this;
    }
}
