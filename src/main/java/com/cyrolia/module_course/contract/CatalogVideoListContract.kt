/*
 * Pairs a presenter, which reacts to a chosen video or a download request, with a view that shows
 * the video list, marks the current media id and switches playback.
 */
package com.cyrolia.module_course.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean

interface CatalogVideoListContract {
    interface Presenter: IPresenter<View> {
        fun changePlay(item: ItemVideoDetailsBean)
        fun goToDownVideo()

    }


    interface View: IBaseView {
        fun initVideoRecyclerView(fromType: String)
        fun showVideoList(list: MutableList<ItemVideoDetailsBean>,nowMediaId:String)
        fun changePlayVideo(video: ItemVideoDetailsBean)


    }
}
