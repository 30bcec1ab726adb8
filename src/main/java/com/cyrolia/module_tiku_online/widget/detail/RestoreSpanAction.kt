/*
 * Starts the restore pipeline: RestoreSpanOnSubscribe runs on an io thread, and
 * RestoreSpanConsumer or RestoreErrorConsumer gets the outcome on the main thread.
 * RestoreLayoutListener calls it after the first layout pass, and the layout's composite holds the
 * subscription.
 */
package com.cyrolia.module_tiku_online.widget.detail

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RestoreSpanAction(private val layout: ExplainLayout, private val bean: OnlineQuestionBean)
    : () -> Unit {
    override fun invoke() {
        layout.compositeDisposable.add(Observable.create(RestoreSpanOnSubscribe(layout, bean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RestoreSpanConsumer(layout), RestoreErrorConsumer(layout)))
    }
}
