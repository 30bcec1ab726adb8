/*
 * Sends an error-correction report for a question. refresh reads the question id, sheet id and app
 * type from the view's intent. addErrorCorrection then sends these with the three text fields the
 * view supplies. If refresh has not run first, both ids go out as empty strings.
 */
package com.cyrolia.module_tiku.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_tiku.contract.TiKuErrorCorrectionContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 纠错反馈
 */
class TiKuErrorCorrectionPresenter : BasePresenter<TiKuErrorCorrectionContract.View>(), TiKuErrorCorrectionContract.Presenter {

    private var questionID = ""
    private var sheetID = ""
    /**
     * Becomes null when there is no intent or no "app_type" extra, and is passed on as null.
     */
    private var appType: String? = ""

    override fun refresh() {
        mView.intent?.let {
            questionID = it.getStringExtra("question_id") ?: ""
            sheetID = it.getStringExtra("sheet_id") ?: ""
        }
        appType = mView.intent?.getStringExtra("app_type")?.detailAppType()
    }

    override fun addErrorCorrection() {
        // The wait dialog closes on both success and failure; only success closes the screen, so
        // on failure the user stays and can submit again.
        mView.showWaitDialog("")
        addDispose(
            AllModelSingleton.getLeModel().addErrorCorrection(
                mView.getContentTitle(),
                mView.getContentExplain(),
                mView.getContentOther(),
                questionID, sheetID, appType
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    mView.finishActivity()
                }, {
                    mView.hideDialog()
                })
        )
    }
}
