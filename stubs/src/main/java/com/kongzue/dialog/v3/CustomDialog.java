/* Stand-in for Kongzue DialogV3's CustomDialog (not served): shows the given layout in a real AppCompatDialog,
   centred or at the bottom, and hands the inflated view to OnBindView. */
package com.kongzue.dialog.v3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class CustomDialog extends BaseDialog {
    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private RelativeLayout root;
    private View customView;
    private ViewGroup.LayoutParams inflatedParams;
    private ALIGN align = ALIGN.DEFAULT;
    private boolean cancelable = DialogSettings.cancelable;
    private boolean fullScreen;
    private ViewGroup.LayoutParams customLayoutParams;
    private OnDismissListener onDismissListener;

    protected CustomDialog() {
    }

    public static CustomDialog show(AppCompatActivity activity, int layoutResId, OnBindView onBindView) {
        CustomDialog customDialog = new CustomDialog();
        customDialog.build(activity, layoutResId, onBindView);
        return customDialog;
    }

    private void build(AppCompatActivity activity, int layoutResId, OnBindView onBindView) {
        // The window fills the screen; the content box sits in it, and a tap beside the box cancels.
        root = new RelativeLayout(activity);
        root.setOnClickListener(v -> {
            if (cancelable) doDismiss();
        });
        customView = LayoutInflater.from(activity).inflate(layoutResId, root, false);
        customView.setClickable(true);
        inflatedParams = customView.getLayoutParams();
        root.addView(customView);
        applyLayout();
        // The window appears and closes without the enter and exit animations the library plays.
        showWindow(activity, root, MATCH, MATCH, cancelable);
        appCompatDialog.setOnDismissListener(d -> {
            if (onDismissListener != null) onDismissListener.onDismiss();
        });
        if (onBindView != null) onBindView.onBind(this, customView);
    }

    private void applyLayout() {
        ViewGroup.LayoutParams source = customLayoutParams != null ? customLayoutParams : inflatedParams;
        RelativeLayout.LayoutParams lp = source instanceof ViewGroup.MarginLayoutParams
                ? new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) source)
                : new RelativeLayout.LayoutParams(source != null ? source : new ViewGroup.LayoutParams(WRAP, WRAP));
        if (fullScreen) {
            lp.width = MATCH;
            lp.height = MATCH;
        }
        if (align == ALIGN.BOTTOM) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        customView.setLayoutParams(lp);
    }

    public CustomDialog setAlign(ALIGN align) {
        this.align = align;
        applyLayout();
        return this;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (appCompatDialog != null) appCompatDialog.setCancelable(cancelable);
        return this;
    }

    public CustomDialog setCustomLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.customLayoutParams = layoutParams;
        applyLayout();
        return this;
    }

    /** true makes the custom view fill the screen. */
    public CustomDialog setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        applyLayout();
        return this;
    }

    /** The static show() already shows the dialog; this shows it again only if it is not showing. */
    public void show() {
        if (appCompatDialog != null && !appCompatDialog.isShowing()) appCompatDialog.show();
    }

    public CustomDialog setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }
}
