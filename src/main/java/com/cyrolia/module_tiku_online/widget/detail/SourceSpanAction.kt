/*
 * Starts the source-text pipeline: SourceSpanOnSubscribe builds the span on an io thread, and
 * SourceSpanConsumer or SourceErrorConsumer handles the outcome on the main thread.
 */
package com.cyrolia.module_tiku_online.widget.detail

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SourceSpanAction(private val layout: ExplainLayout, private val bean: OnlineQuestionBean)
    : () -> Unit {
    override fun invoke() {
        // Held by the layout's composite, so disposing it drops a result that is still pending.
        layout.compositeDisposable.add(Observable.create(SourceSpanOnSubscribe(layout, bean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SourceSpanConsumer(layout), SourceErrorConsumer(layout)))
    }
}
