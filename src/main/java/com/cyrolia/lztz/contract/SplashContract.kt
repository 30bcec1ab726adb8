/*
 * Pairs a refreshable View over nullable String data, which must also supply a Context, with its
 * Presenter.
 */
package com.cyrolia.lztz.contract

import android.content.Context
import com.cyrolia.lib_model.base.interfaces.IBaseRefreshView
import com.cyrolia.lib_model.base.interfaces.IPresenter

interface SplashContract {
    interface View : IBaseRefreshView<String?> {
        fun getContext(): Context
    }

    interface Presenter : IPresenter<View>
}
