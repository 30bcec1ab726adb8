/*
 * Declares the view and presenter pair for the shop home: building shop tabs from
 * TiKuOnlineTabInfo tabs and showing or hiding a video play record.
 */
package com.cyrolia.module_find.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.VideoPlayRecordBean
import com.cyrolia.lib_model.bean.find.ShopTypeBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineTabInfo

interface ShopHomeContract {
    interface View : IBaseView {

        /**
         * tabPosition is an Int index.
         */
        fun showShopTab(mList: MutableList<ShopTypeBean>, tabPosition: Int)

        /**
         * hideRecord is a separate call.
         */
        fun showRecord(record: VideoPlayRecordBean)

        fun hideRecord()
    }

    interface Presenter : IPresenter<View> {

        fun getMediaPlayRecord()
        fun getShopTab(tikuTab: List<TiKuOnlineTabInfo>)
        /**
         * This is the only presenter method in this contract that returns a value, a String
         * computed from the given tabs, instead of answering through a view callback.
         */
        fun getAppTypesByTiKu(tikuTab: List<TiKuOnlineTabInfo>): String

        /**
         * 继续查看历史播放记录
         * @param cateId
         * @param mediaId
         */
        fun goVideoHistory(cateId: String, mediaId: String)

    }
}
