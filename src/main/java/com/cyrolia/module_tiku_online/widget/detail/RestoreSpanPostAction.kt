package com.cyrolia.module_tiku_online.widget.detail

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RestoreSpanPostAction(private val layout: ExplainLayout, private val bean: OnlineQuestionBean)
    : () -> Unit {
    override fun invoke() {
        // Same pipeline as RestoreSpanAction. The layout's composite owns the subscription, so
        // disposing it stops a pending result.
        layout.compositeDisposable.add(Observable.create(RestoreSpanOnSubscribe(layout, bean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RestoreSpanConsumer(layout), RestoreErrorConsumer(layout)))
    }
}
