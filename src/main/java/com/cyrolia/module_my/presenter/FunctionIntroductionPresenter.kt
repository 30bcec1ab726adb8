/*
 * Presenter for the function introduction screen; refresh is empty, so it adds nothing beyond
 * BasePresenter.
 */
package com.cyrolia.module_my.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.module_my.contract.FunctionIntroductionContract

class FunctionIntroductionPresenter : BasePresenter<FunctionIntroductionContract.View>(),FunctionIntroductionContract.Presenter {

    override fun refresh() {

    }
}
