/*
 * Presenter for RandQuestionContract's view that adds nothing beyond BasePresenter and leaves
 * refresh empty.
 */
package com.cyrolia.module_tiku_online.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.module_tiku_online.contract.RandQuestionContract

class RandQuestionPresenter :BasePresenter<RandQuestionContract.View>(), RandQuestionContract.Presenter {

    override fun refresh() {

    }

}
