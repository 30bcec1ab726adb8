/*
 * Phone verification presenter whose refresh is empty and which adds no further behavior.
 */
package com.cyrolia.lztz.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lztz.contract.PhoneVerificationContract

class PhoneVerificationPresenter : BasePresenter<PhoneVerificationContract.View>(),
    PhoneVerificationContract.Presenter {


    override fun refresh() {
    }
}
