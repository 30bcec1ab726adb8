/*
 * Builds and shows a centred dialog from a fixed layout as soon as the class is constructed, and
 * reports its closing to the listener with true, whether it is dismissed or its content is tapped.
 */
package com.cyrolia.module_tiku_online.widget.detail

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.SizeUtils
import com.cyrolia.module_tiku_online.R

/**
 * 答题提醒弹框
 */
class ExamStopDialog(context: Context, listener: (Boolean) -> Unit) {

    init {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_exam_stop_dialog, null)
        val dialog: Dialog = builder.create()
        // Shown before the window content is replaced, so the inflated view is set after the
        // dialog has built its own layout.
        dialog.show()
        dialog.window?.setContentView(view)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setLayout(SizeUtils.dp2px(300f), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setOnDismissListener {
            it.dismiss()
            listener(true)
        }
        view.setOnClickListener {
            // Cleared first so the dismiss below does not call the listener a second time.
            dialog.setOnDismissListener(null)
            dialog.dismiss()
            listener(true)
        }
    }
}
