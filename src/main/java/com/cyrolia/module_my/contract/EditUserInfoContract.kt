package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IBaseView

/**
 * Description  #编辑用户信息
 */
interface EditUserInfoContract {
    /**
     * No callback of its own: a failed edit is shown through IBaseView.showError.
     */
    interface View : IBaseView {

    }

    interface Presenter : IPresenter<View> {
        /**
         * 编辑用户信息
         * work_unit_hospital:工作单位 医院
         * test_time:测试的时间
         */
        fun editUserInfo(work_unit_hospital: String, test_time: String)

    }
}
