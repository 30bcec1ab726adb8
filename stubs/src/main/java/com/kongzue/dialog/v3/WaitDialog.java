/* Stand-in for Kongzue DialogV3's WaitDialog (not served): a small spinner-and-message box in a real AppCompatDialog;
   one at a time, closed by dismiss() or doDismiss(). */
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {
    private static WaitDialog current;

    private TextView messageView;

    protected WaitDialog() {
    }

    public static WaitDialog show(AppCompatActivity activity, String message) {
        if (current != null) current.doDismiss();
        WaitDialog waitDialog = new WaitDialog();
        waitDialog.build(activity, message);
        current = waitDialog;
        return waitDialog;
    }

    /** Closes the wait dialog shown last, if any. */
    public static void dismiss() {
        if (current != null) current.doDismiss();
    }

    private void build(AppCompatActivity activity, String message) {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = Math.round(20 * density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(Math.round(120 * density));
        // The box is always this dark rounded rectangle, whatever DialogSettings.style holds; the
        // library draws it in the chosen style.
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        box.setBackground(background);
        box.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, pad / 2, 0, 0);
        box.addView(messageView);
        setMessage(message);
        showWindow(activity, box, WRAP, WRAP, false);
        appCompatDialog.setOnDismissListener(d -> {
            if (current == this) current = null;
        });
    }

    public WaitDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }
}
