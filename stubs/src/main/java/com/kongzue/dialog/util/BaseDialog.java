/* Stand-in for Kongzue DialogV3 (not served): the base of its dialogs, each backed by a real AppCompatDialog. */
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import java.lang.ref.WeakReference;

public abstract class BaseDialog {
    public enum ALIGN {
        DEFAULT,
        BOTTOM
    }

    protected static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    protected static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    protected AppCompatDialog appCompatDialog;
    /** The dialog holder as the library exposes it: dialog.get().getDialog() is the window's Dialog. */
    private final DialogHolder holder = new DialogHolder();
    public final WeakReference<DialogHolder> dialog = new WeakReference<>(holder);

    public class DialogHolder {
        public Dialog getDialog() {
            return appCompatDialog;
        }
    }

    /** Shows a borderless, transparent dialog window of the given size holding root. */
    protected AppCompatDialog showWindow(AppCompatActivity activity, View root, int width, int height, boolean cancelable) {
        AppCompatDialog d = new AppCompatDialog(activity);
        d.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelable);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(width, height);
        }
        appCompatDialog = d;
        d.show();
        return d;
    }

    public void doDismiss() {
        if (appCompatDialog != null) appCompatDialog.dismiss();
    }
}
