/*
 * Runs on the main thread with the finished span, puts it into tv_source and gives that view the
 * shared RTEditorMovementMethod instance as its movement method.
 */
package com.cyrolia.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.cyrolia.module_tiku_online.helper.RTEditorMovementMethod
import io.reactivex.functions.Consumer

internal class SourceSpanConsumer(private val layout: ExplainLayout) : Consumer<SpannableStringBuilder> {
    override fun accept(builder: SpannableStringBuilder) {
        layout.tv_source.text = builder
        layout.tv_source.movementMethod = RTEditorMovementMethod.getInstance()
    }
}
