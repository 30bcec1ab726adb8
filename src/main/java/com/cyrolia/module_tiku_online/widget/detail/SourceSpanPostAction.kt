package com.cyrolia.module_tiku_online.widget.detail

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SourceSpanPostAction(private val layout: ExplainLayout, private val bean: OnlineQuestionBean)
    : () -> Unit {
    override fun invoke() {
        // Same pipeline as SourceSpanAction: tv_source text is built on io and applied on main,
        // owned by the layout's composite.
        layout.compositeDisposable.add(Observable.create(SourceSpanOnSubscribe(layout, bean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SourceSpanConsumer(layout), SourceErrorConsumer(layout)))
    }
}
