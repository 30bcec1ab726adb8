/*
 * Declares the view and presenter for posting a goods review with images; the view supplies the
 * image paths to upload and is told when the review succeeds.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

/**
 * @Description: 商品详情评价页协议
 */
interface AppraiseContract {

    interface View : IBaseView {
        /**
         * 评价成功
         */
        fun appraiseSuccess()

        /**
         * 上传图片集合
         */
        fun getUploadImg(): ArrayList<String>
    }

    interface Presenter : IPresenter<View> {
        /**
         * Takes the image list plus the same content, goods_id, order_id and img fields that
         * addGoodsComment takes.
         */
        fun uploadImgs(mList: ArrayList<String>, content: String, goods_id: String, order_id: String, img: String)


        fun addGoodsComment(content: String, goods_id: String, order_id: String, img: String)
    }

}
