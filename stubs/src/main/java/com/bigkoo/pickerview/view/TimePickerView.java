/* Stand-in for PickerView 4.x's TimePickerView (com.bigkoo, not served): a bottom dialog with a platform DatePicker above the caller's custom layout. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Shows a bottom dialog holding a platform DatePicker above the caller's inflated layout, where
 * the library uses its own wheels. The picker is limited to the builder's range and starts at now,
 * moved into that range. returnData sends the picked day with the time of day of that start value.
 * Cyclic scrolling and text colors have no effect here.
 */
public class TimePickerView {
    private final OnTimeSelectListener listener;
    private final Dialog dialog;
    private final LinearLayout content;
    private final DatePicker datePicker;
    private final Calendar initial;

    public TimePickerView(TimePickerBuilder builder) {
        this.listener = builder.timeSelectListener;
        content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(builder.bgColor);

        // Starts at now, kept inside the range; the time of day is kept from it.
        initial = Calendar.getInstance();
        if (builder.startDate != null && initial.before(builder.startDate)) {
            initial.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && initial.after(builder.endDate)) {
            initial.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
        datePicker = new DatePicker(builder.context);
        if (builder.startDate != null) {
            datePicker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                initial.get(Calendar.DAY_OF_MONTH));
        content.addView(datePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(builder.context).inflate(builder.layoutRes, content, false);
            content.addView(custom);
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        }

        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Passes the chosen day to the select listener. */
    public void returnData() {
        if (listener == null) {
            return;
        }
        Calendar chosen = (Calendar) initial.clone();
        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        listener.onTimeSelect(chosen.getTime(), content);
    }
}
