/*
 * Binds the page's two buttons to presenter calls and implements showMessage so replies come back
 * into one text view. The presenter that getPresenter returns is the same object the buttons call,
 * so the base class and the click handlers share its state.
 */
package com.cyrolia.module_my.fragment

import android.widget.Button
import android.widget.TextView
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.module_my.R
import com.cyrolia.module_my.contract.DeveloperModeContract
import com.cyrolia.module_my.presenter.DeveloperModePresenter

/**
 * 开发者选项: one button per presenter action; messages from the presenter are shown in the page.
 */
class DeveloperModeFragment :
    BasePresenterFragment<String, DeveloperModeContract.View, DeveloperModeContract.Presenter>(),
    DeveloperModeContract.View {

    /**
     * Created with the fragment; getPresenter hands this same instance to the base class rather
     * than building a second one.
     */
    private val mPresenter = DeveloperModePresenter()

    override fun initLayoutId(): Int = R.layout.fragment_developer_mode

    override fun getPresenter(): IPresenter<DeveloperModeContract.View> = mPresenter

    /**
     * The views are looked up again on each click and each message, so requireView must succeed
     * whenever these run.
     */
    override fun initView() {
        requireView().findViewById<Button>(R.id.btn_clear_answer).clickWithTrigger {
            mPresenter.clearUserAnswer()
        }
        requireView().findViewById<Button>(R.id.btn_make_record).clickWithTrigger {
            mPresenter.makeRecord()
        }
    }

    /**
     * Each message replaces the previous text; nothing is appended.
     */
    override fun showMessage(s: String) {
        requireView().findViewById<TextView>(R.id.tv_message).text = s
    }
}
