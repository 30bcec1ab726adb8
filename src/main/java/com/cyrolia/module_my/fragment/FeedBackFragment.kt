/*
 * Feedback form whose view methods let the presenter read the typed text and the upload checkbox
 * when send runs. On success it shows the message, then closes the host activity after a delay.
 */
package com.cyrolia.module_my.fragment

import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.module_my.R
import com.cyrolia.module_my.contract.FeedBackContract
import com.cyrolia.module_my.presenter.FeedBackPresenter

/**
 * 意见反馈: the host hides its default bar, so this page has its own back button.
 */
class FeedBackFragment :
    BasePresenterFragment<String, FeedBackContract.View, FeedBackContract.Presenter>(),
    FeedBackContract.View {

    private val mPresenter = FeedBackPresenter()

    override fun initLayoutId(): Int = R.layout.fragment_feed_back

    override fun getPresenter(): IPresenter<FeedBackContract.View> = mPresenter

    override fun initView() {
        // Closes the whole host activity, not only this fragment.
        requireView().findViewById<ImageView>(R.id.iv_back).clickWithTrigger {
            finishActivity()
        }
        requireView().findViewById<TextView>(R.id.tv_submit).clickWithTrigger {
            // No checks happen here; the presenter reads the form itself through
            // getFeedBackContent and getIsUploadCheck.
            mPresenter.send()
        }
    }

    override fun sendSuccess(message: String) {
        showSuccess(message)
        // The close is delayed and comes after showSuccess, so the message appears before the
        // activity goes away.
        finishActivityLater()
    }

    override fun getIsUploadCheck(): Boolean =
        requireView().findViewById<CheckBox>(R.id.cb_upload).isChecked

    /**
     * Returns the raw text without trimming; an empty field gives an empty string.
     */
    override fun getFeedBackContent(): String =
        requireView().findViewById<EditText>(R.id.et_content).text.toString()
}
