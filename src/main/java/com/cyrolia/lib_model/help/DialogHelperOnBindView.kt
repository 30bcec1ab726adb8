/*
 * Adapts a CustomDialog bind callback to DialogHelper.bindDialogView: the texts, selection holder,
 * context, callbacks and enabled flag are captured at construction and forwarded on every bind,
 * together with the dialog and view the library supplies.
 */
package com.cyrolia.lib_model.help

import android.content.Context
import android.view.View
import com.kongzue.dialog.v3.CustomDialog
import kotlin.jvm.internal.Ref

class DialogHelperOnBindView(
    val text1: String?,
    val text2: String?,
    val text3: String?,
    val selected: Ref.ObjectRef<Int>,
    val context: Context?,
    val onAction: ((String) -> Unit)?,
    val text4: String?,
    val text5: String?,
    val text6: String?,
    val text7: String?,
    val text8: String?,
    val text9: String?,
    val text10: String?,
    val onResult: ((String, String, String) -> Unit)?,
    val enabled: Boolean
) : CustomDialog.OnBindView {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        // selected is the same Ref.ObjectRef the creator holds, so both sides see one shared
        // value.
        DialogHelper.bindDialogView(
            text1,
            text2,
            text3,
            selected,
            context,
            onAction,
            text4,
            text5,
            text6,
            text7,
            text8,
            text9,
            text10,
            onResult,
            enabled,
            dialog,
            v
        )
    }
}
