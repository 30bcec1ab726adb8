/*
 * Builds the source span once per subscription, on the io thread in these pipelines, from the
 * bean, the layout's position and tv_source's current width, then emits it and completes.
 */
package com.cyrolia.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class SourceSpanOnSubscribe(private val layout: ExplainLayout, private val bean: OnlineQuestionBean) : ObservableOnSubscribe<SpannableStringBuilder> {
    override fun subscribe(it: ObservableEmitter<SpannableStringBuilder>) {
        // An exception thrown while building reaches SourceErrorConsumer through
        // Observable.create, not the caller.
        it.onNext(layout.getSpanBuilderSource(bean, layout.position, layout.tv_source.width))
        it.onComplete()
    }
}
