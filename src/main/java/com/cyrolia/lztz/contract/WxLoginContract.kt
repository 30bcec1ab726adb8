/*
 * Pairs a View that routes through toSelectTiKu, toHomePage or toBindPhone, or shows an
 * already-bound dialog, with a Presenter for wx login, access tokens, phone lookup and closing.
 */
package com.cyrolia.lztz.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

interface WxLoginContract {
    interface View : IBaseView {
        fun toSelectTiKu()
        fun toHomePage()
        fun toBindPhone(wxOpenId: String, wxName: String, wxIcon: String)
        /**
         * The old name and avatar are nullable, while the new wxOpenId, wxName and wxIcon are not.
         */
        fun showAlreadyBoundDialog(wxOldName: String?, wxOldAvatar: String?, wxOpenId: String, wxName: String, wxIcon: String)
    }

    interface Presenter : IPresenter<View> {
        fun wxlogin(wxOpenId: String, wxToken: String, wxName: String, wxIcon: String)

        fun getWxAccessToken(code: String)

        fun closeClick(fromType: String?)

        fun getPhoneNumByToken(token: String, wxOpenId: String, wxName: String, wxIcon: String)
    }
}
