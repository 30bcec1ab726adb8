package com.cyrolia.module_tiku_online.widget.detail

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecoverySpanPostAction(private val layout: ExplainLayout, private val bean: OnlineQuestionBean)
    : () -> Unit {
    override fun invoke() {
        // Same pipeline as RecoverySpanAction. The layout's composite owns the subscription, so
        // disposing it stops a pending result.
        layout.compositeDisposable.add(Observable.create(RecoverySpanOnSubscribe(layout, bean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RecoverySpanConsumer(layout), RecoveryErrorConsumer(layout)))
    }
}
