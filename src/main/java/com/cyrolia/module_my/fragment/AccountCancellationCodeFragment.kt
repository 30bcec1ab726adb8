/*
 * Lets the user enter a value in et_phone and send it as an account-cancellation request. A text
 * watcher recolors the next button on every edit. A click passes the trimmed text to
 * AccountCancellationCodePresenter.cancelAccount. When the contract's cancelAccountSuccess
 * callback fires, the user is logged out, and only then does the host activity switch to
 * CancelAccountSuccessFragment.
 */
package com.cyrolia.module_my.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_my.R
import com.cyrolia.module_my.activity.AccountCancellationActivity
import com.cyrolia.module_my.contract.AccountCancellationCodeContract
import com.cyrolia.module_my.presenter.AccountCancellationCodePresenter
import kotlinx.android.synthetic.main.fragment_account_cancellation_code.*

class AccountCancellationCodeFragment : BasePresenterFragment<String, AccountCancellationCodeContract.View,
        AccountCancellationCodeContract.Presenter>() , AccountCancellationCodeContract.View  {
    // One presenter is created with the fragment; getPresenter and the click handler both use this
    // same instance.
    val mPresenter = AccountCancellationCodePresenter()
    override fun getPresenter(): IPresenter<AccountCancellationCodeContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_account_cancellation_code
    }

    override fun initView() {
        et_phone.addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The button is recolored after each edit, so its color always matches the current
                // field content.
                changeBtnStatus()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        rb_next.clickWithTrigger {
            // Surrounding whitespace is trimmed before the value is sent.
            mPresenter.cancelAccount(et_phone.text.trim().toString())
        }
    }

    override fun cancelAccountSuccess() {
        // Navigation runs inside the logOut callback, so the success screen appears only after
        // logout reports back. The cast requires the host to be AccountCancellationActivity.
        UserUtils.logOut {
            (mActivity as AccountCancellationActivity).skipToFragment(this,CancelAccountSuccessFragment())
        }
    }

    /***
     * 更改按钮状态
     */
    fun changeBtnStatus() {
        //如果手机号为空
        if (TextUtils.isEmpty(et_phone.text.trim().toString())) {
            // Whitespace-only input counts as empty here and gets the light color.
            rb_next.setBtnSolidColor(SkinManager.get().getColor(R.color.blue_c0d8ff))
        }
        //否则
        else {
            rb_next.setBtnSolidColor(SkinManager.get().getColor(R.color.blue_3982f7))
        }
    }
}
