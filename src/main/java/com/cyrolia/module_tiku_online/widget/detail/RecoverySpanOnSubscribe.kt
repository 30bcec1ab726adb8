/*
 * Emits one recovery span, built by the layout from the bean and the layout's position, and then
 * completes.
 */
package com.cyrolia.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class RecoverySpanOnSubscribe(
    private val layout: ExplainLayout,
    private val bean: OnlineQuestionBean,
) : ObservableOnSubscribe<SpannableStringBuilder> {
    override fun subscribe(it: ObservableEmitter<SpannableStringBuilder>) {
        // tv_recovery's width is read at subscribe time, so it is 0 if the view has not been laid
        // out yet.
        it.onNext(layout.getSpanBuilderRecovery(bean, layout.position, layout.tv_recovery.width))
        it.onComplete()
    }
}
