/*
 * Clears tv_restore when the observed stream fails, so no stale text stays shown.
 */
package com.cyrolia.module_tiku_online.widget.detail

import io.reactivex.functions.Consumer

internal class RestoreErrorConsumer(
    private val layout: ExplainLayout,
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        layout.tv_restore.text = ""
    }
}
