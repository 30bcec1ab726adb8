/*
 * Shows a flat list of video rows in which the row whose id equals mediaId is highlighted and
 * animated while playState is true. A tap switches mediaId to that row, reports it and rebinds
 * every row; collectChangeEvent flips the matching bean's is_coll flag.
 */
package com.cyrolia.module_course.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.widget.VideoPlayAnimationView
import com.cyrolia.module_course.R

// 精练目录列表 一级列表
class CatalogVideoOneListAdapter :
    BaseQuickAdapter<ItemVideoDetailsBean, BaseViewHolder>(R.layout.item_catalog_video) {
    /**
     * This adapter always passes -1 for levelPosition and vodListPosition.
     */
    var mItemVideoClickListener: ((position: Int, levelPosition: Int, vodListPosition: Int, ItemVideoDetailsBean) -> Unit)? =
        null
    var playState = false
    var mediaId = ""

    // 视频被点击回调
    fun setItemVideoClickListener(listener: ((position: Int, levelPosition: Int, vodListPosition: Int, ItemVideoDetailsBean) -> Unit)) {
        mItemVideoClickListener = listener
    }

    fun setPlayMediaId(mediaId: String) {
        this.mediaId = mediaId
    }

    override fun convert(helper: BaseViewHolder, item: ItemVideoDetailsBean?) {
        helper.setText(R.id.tv_title, item?.title)
        // Stops any animation first, because a recycled view may still be running one from another
        // row.
        helper.getView<VideoPlayAnimationView>(R.id.play_view).stopVideo()
        // 如果是当前播放的视频
        if (mediaId == item?.id) {
            SkinManager.get()
                .setTextViewColor(
                    helper.getView<TextView>(R.id.tv_title),
                    R.color.blue_3982f7
                )
            helper.setGone(R.id.play_view, true)
            // 目录的播放动画
            if (playState) {
                helper.getView<VideoPlayAnimationView>(R.id.play_view).playVideo()
            } else {
                helper.getView<VideoPlayAnimationView>(R.id.play_view).stopVideo()
            }

        } else {
            SkinManager.get().setTextViewColor(
                helper.getView<TextView>(R.id.tv_title),
                R.color.black_666666
            )
            helper.setGone(R.id.play_view, false)
            // 目录的播放动画
            helper.getView<VideoPlayAnimationView>(R.id.play_view).stopVideo()
        }
        // 小课视频点击事件
        helper.itemView.setOnClickListener {
            // mediaId is switched before the full refresh, so the new row is highlighted and the
            // old one is cleared.
            mediaId = item!!.id
            // The adapter position is read at click time, not when the row was bound.
            mItemVideoClickListener?.invoke(helper.adapterPosition, -1, -1, item)
            notifyDataSetChanged()
        }

    }

    /**
     * Updates only the first bean whose id matches and does not notify, so visible rows change
     * only on the next rebind.
     */
    fun collectChangeEvent(mediaId: String, isCollect: Boolean) {
        data.forEach {
            if (it.id == mediaId) {
                if (isCollect) {
                    it.is_coll = "1"
                } else {
                    it.is_coll = "0"
                }
                return
            }
        }
    }

    /**
     * Rebinds every row so the playing row's animation follows the new state.
     */
    fun videoPlayAnimationChange(playState: Boolean) {
        this.playState = playState
        notifyDataSetChanged()
    }
}
