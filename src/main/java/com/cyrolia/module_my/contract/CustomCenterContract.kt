/*
 * Declares the custom center screen: the view shows a hot issue list, a no-network state and
 * center info, while the presenter adds nothing to its base.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.personal.CustomInfoBean
import com.cyrolia.lib_model.bean.personal.CustomIssueTypeBean

interface CustomCenterContract {
    /**
     * showCustomInfo accepts null, so an implementation has to handle a missing CustomInfoBean.
     */
    interface View : IBaseView {

        /**
         * 显示热门问题列表
         */
        fun showHotIssueList(list: List<CustomIssueTypeBean>)

        /**
         * 无网络
         */
        fun showNoNet()

        /**
         * 显示自定义中心信息
         */
        fun showCustomInfo(bean: CustomInfoBean?)
    }

    interface Presenter : IPresenter<View>

}
