/*
 * Lets a Presenter fetch unread-message state and app version data, which the View reports through
 * its message indicator and update prompt.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.app.UpdateAppBean

interface MyHomePageContract {


    /**
     * showUpdateApp accepts a null bean, so implementations must handle a missing update payload.
     */
    interface View : IBaseView {

        //显示是否有未读信息
        fun showMessageState(visible: Boolean)
        //显示更新
        fun showUpdateApp(updateBean: UpdateAppBean?, canClose: Boolean)
    }

    interface Presenter : IPresenter<View> {
        fun getUnReadMessage()
        //获取App版本信息
        fun getUpdateVersion()
    }
}
