/*
 * Puts a built span into tv_recovery and gives the view the shared RTEditorMovementMethod
 * instance, which then handles movement and touch over that text.
 */
package com.cyrolia.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.cyrolia.module_tiku_online.helper.RTEditorMovementMethod
import io.reactivex.functions.Consumer

internal class RecoverySpanConsumer(
    private val layout: ExplainLayout,
) : Consumer<SpannableStringBuilder> {
    override fun accept(it: SpannableStringBuilder) {
        layout.tv_recovery.text = it
        layout.tv_recovery.movementMethod = RTEditorMovementMethod.getInstance()
    }
}
