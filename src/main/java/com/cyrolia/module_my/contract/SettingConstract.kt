/*
 * Pairs a settings View with a Presenter that changes the remove-wrong state, clears cache or
 * question history, and shares the app. The View is told about failed changes and shows a share
 * dialog.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.fushi.ChuShiUnlockBean

interface SettingConstract {

    interface View : IBaseView {
        fun changeFail(isRemove: Boolean)

        fun showShareDialog(bean: ChuShiUnlockBean)
    }

    interface Presenter : IPresenter<View> {
        fun changeRemoveWrongState(isRemove: Boolean)
        fun clearCache()
        fun clearAllQuestionHistory(isClearWrong: Boolean)
        fun shareApp()
    }
}
