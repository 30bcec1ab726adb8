/*
 * Keeps one sheet's info bean, up to three question beans and an RxJava CompositeDisposable in a
 * ViewModel, so they survive configuration changes; subscriptions added to the disposable are
 * disposed when the ViewModel is cleared.
 */
package com.cyrolia.module_tiku.viewmodel

import androidx.lifecycle.ViewModel
import com.cyrolia.lib_model.bean.tiku.SheetInfoNewBean
import com.cyrolia.lib_model.bean.tiku.SheetQuestionBean
import io.reactivex.disposables.CompositeDisposable

class SheetDetailViewModel : ViewModel() {
    var sheetInfoNewBean: SheetInfoNewBean? = null
    var sheetQuestionBean1: SheetQuestionBean? = null
    var sheetQuestionBean2: SheetQuestionBean? = null
    var sheetQuestionBean3: SheetQuestionBean? = null
    var compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    /**
     * Clears only the three question beans; sheetInfoNewBean and the disposable are kept.
     */
    fun resetData(){
        sheetQuestionBean1 = null
        sheetQuestionBean2 = null
        sheetQuestionBean3 = null
    }
}
