/*
 * Declares feedback submission: send takes no arguments, so the content and upload flag come from
 * the view's getters, and the view reports success with a message.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

/**
 * Description  #意见反馈
 */
interface FeedBackContract {
    interface View : IBaseView {
        // 反馈成功
        fun sendSuccess(message: String)

        // 上传图片
        fun getIsUploadCheck(): Boolean

        // 获取需要反馈内容
        fun getFeedBackContent(): String

    }

    interface Presenter : IPresenter<View> {
        fun send()
    }
}
