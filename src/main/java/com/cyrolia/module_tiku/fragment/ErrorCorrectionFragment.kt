/*
 * Collects three trimmed text fields for TiKuErrorCorrectionPresenter, which gets them through the
 * view contract's getContent methods and the question details through the intent property. Only
 * the explanation is required; the title and other fields may be left empty.
 */
package com.cyrolia.module_tiku.fragment

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.module_tiku.R
import com.cyrolia.module_tiku.contract.TiKuErrorCorrectionContract
import com.cyrolia.module_tiku.presenter.TiKuErrorCorrectionPresenter

/**
 * 纠错: the user describes what is wrong with a question and sends it. The question, paper and
 * app type come from the activity's intent (see ARouterUtils.goToErrorCorrectionActivity).
 */
class ErrorCorrectionFragment : BasePresenterFragment<String, TiKuErrorCorrectionContract.View,
        TiKuErrorCorrectionContract.Presenter>(), TiKuErrorCorrectionContract.View {

    val mPresenter = TiKuErrorCorrectionPresenter()

    override fun getPresenter(): IPresenter<TiKuErrorCorrectionContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_error_correction

    /**
     * Reads the host activity's intent each time it is accessed, so mActivity must be attached and
     * whatever intent the activity holds at send time is used.
     */
    override val intent: Intent
        get() = mActivity.intent

    override fun initView() {
        mView.findViewById<TextView>(R.id.tv_error_correction_submit).clickWithTrigger {
            // An empty explanation is refused before anything is sent.
            if (getContentExplain().isEmpty()) {
                showInfo("请填写纠错内容")
                return@clickWithTrigger
            }
            // The fields are not passed here; the presenter reaches them through the getContent
            // methods.
            mPresenter.addErrorCorrection()
        }
    }

    override fun getContentTitle(): String =
        mView.findViewById<EditText>(R.id.et_error_correction_title).text.toString().trim()

    /**
     * Because of the trim, whitespace-only input counts as empty and the submit check refuses it.
     */
    override fun getContentExplain(): String =
        mView.findViewById<EditText>(R.id.et_error_correction_explain).text.toString().trim()

    override fun getContentOther(): String =
        mView.findViewById<EditText>(R.id.et_error_correction_other).text.toString().trim()
}
