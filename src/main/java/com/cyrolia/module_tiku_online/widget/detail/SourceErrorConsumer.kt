/*
 * On any failure in the source pipeline, tv_source is left with empty text.
 */
package com.cyrolia.module_tiku_online.widget.detail

import io.reactivex.functions.Consumer

internal class SourceErrorConsumer(private val layout: ExplainLayout) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        layout.tv_source.text = ""
    }
}
