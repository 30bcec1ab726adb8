package com.cyrolia.module_tiku_online.widget.detail

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AnswerSpanPostAction(private val layout: ExplainLayout, private val bean: OnlineQuestionBean)
    : () -> Unit {
    override fun invoke() {
        // Same pipeline as AnswerSpanAction: tv_explain text is built on io and applied on main,
        // owned by the layout's composite.
        layout.compositeDisposable.add(Observable.create(AnswerSpanOnSubscribe(layout, bean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AnswerSpanConsumer(layout), AnswerErrorConsumer(layout)))
    }
}
