/*
 * Adapts a fixed set of dialog values to CustomDialog.OnBindView. When the dialog binds its view,
 * the stored values are passed to DialogHelper.bindView together with the dialog and view from the
 * callback.
 */
package com.cyrolia.lib_model.help

import android.content.Context
import android.view.View
import com.kongzue.dialog.v3.CustomDialog
import kotlin.jvm.internal.Ref

class DialogHelperBindViewLambda(
    private val title: String,
    private val content: String,
    private val hint: String,
    private val input: Ref.ObjectRef<*>,
    private val context: Context,
    private val onInput : (content: String) -> Unit,
    private val label: String,
    private val cancelText: String,
    private val okText: String,
    private val extra1: String,
    private val extra2: String,
    private val extra3: String,
    private val extra4: String,
    private val onPick : (title: String, id: String, price: String) -> Unit,
    private val cancelable : Boolean
    ): CustomDialog.OnBindView {
   override fun onBind(dialog: CustomDialog, v: View) {
      // Arguments are positional, so their order must follow DialogHelper.bindView's parameter
      // list. The dialog and view from the callback go last, after the captured values.
      DialogHelper.bindView(
          title,
          content,
          hint,
          input,
          context,
          onInput,
          label,
          cancelText,
          okText,
          extra1,
          extra2,
          extra3,
          extra4,
          onPick, cancelable, dialog, v
      )
    }
}
