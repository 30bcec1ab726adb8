/*
 * Presenter for the exam card screen; its refresh does nothing.
 */
package com.cyrolia.module_tiku_online.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.module_tiku_online.contract.ExamCardContract

class ExamCardPresenter : BasePresenter<ExamCardContract.View>(), ExamCardContract.Presenter {
    override fun refresh() {
    }
}
