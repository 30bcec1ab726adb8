/*
 * Pairs a video list presenter, which loads the category's videos and opens either a live or a
 * details screen, with a view that shows videos, unlock data, titles, header contacts and a
 * no-network state.
 */
package com.cyrolia.module_course.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.CateVodUnLock
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean

interface CourseVideoListContract {
    interface Presenter: IPresenter<View> {
        fun getCateVodList()
        /**
         * Nullable, unlike goToVideoDetails, so implementations must handle a missing item.
         */
        fun goToLive(videoDetails:ItemVideoDetailsBean?)
        fun goToVideoDetails(videoDetails:ItemVideoDetailsBean)

    }

    interface View: IBaseView {
        fun showVideoList(list: List<ItemVideoDetailsBean>,cateId:String?)
        fun showUnlockData(unlockData: CateVodUnLock)
        fun showLocalTitle(title: String)
        fun dataRefresh()
        fun closeDialogInUi(content: String)
        /**
         * All six parameters are String, so a swapped argument still compiles; keep the order
         * title, image, value for each of the two blocks.
         */
        fun showHeaderData(
            qqIconTitle: String,
            qqIconImg: String,
            qqNum: String,
            wxIconTitle: String,
            wxIconImg: String,
            wxImg: String
        )
        fun showTitle(title: String)
        fun showNowNetView()


    }
}
