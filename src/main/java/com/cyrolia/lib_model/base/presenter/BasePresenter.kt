/*
 * Base presenter that holds its view between takeView and dropView. It also keeps a
 * CompositeDisposable so that Rx subscriptions added through addDispose are disposed together when
 * the view is dropped.
 */
package com.cyrolia.lib_model.base.presenter

import android.os.Bundle
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

abstract class BasePresenter<V : IView> : IPresenter<V> {
    lateinit var mView: V
        protected set

    private  var viewRef: WeakReference<V>?=null//view弱引用

    /**
     * Null until takeView creates a new one, so addDispose before that keeps nothing. Once
     * disposed, it also disposes anything added afterwards.
     */
    var compositeDisposable: CompositeDisposable? = null//任务取消管理器

    override fun takeView(view: V) {
        compositeDisposable = CompositeDisposable()
        viewRef = WeakReference(view)
        mView = viewRef?.get()!!
    }

    override fun dropView() {
        compositeDisposable?.dispose()
        viewRef?.clear()
    }

    fun addDispose(disposable: Disposable) {
        compositeDisposable?.add(disposable)
    }

    override fun initData(bundle: Bundle?) {}

}
