/*
 * Declares the redeem-code screen: the presenter checks a code string and fetches redemption
 * history, and the view receives either the resulting order id or the record list.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.personal.ConvertItemBean

/**
 * Description  #兑换中心接口
 */
class ConvertCenterContract {
    interface View : IBaseView {
        /**
         * 兑换成功
         */
        fun convertSuccess(orderId: String)

        /**
         * 展示兑换记录
         */
        fun showConvertRecord(list: List<ConvertItemBean>)
    }

    /**
     * checkConvertCode pairs with convertSuccess, and getConvertRecord pairs with
     * showConvertRecord.
     */
    interface Presenter : IPresenter<View> {
        /**
         * 兑换码兑换
         */
        fun checkConvertCode(code: String)

        /**
         * 获取兑换记录
         */
        fun getConvertRecord()
    }
}
