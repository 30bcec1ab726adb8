/*
 * Lists product videos and highlights the one whose aliyun_id equals currentPlayVodId, running or
 * stopping its play animation according to playState. Both setters store their value and rebind
 * every row with notifyDataSetChanged, so callers only need to update them when playback changes.
 */
package com.cyrolia.module_course.adapter

import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.find.GoodsVideoUrl
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.util.TimeUtil
import com.cyrolia.lib_model.widget.VideoPlayAnimationView
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_course.R

class GoodsVideoPlayAdapter : BaseQuickAdapter<GoodsVideoUrl,BaseViewHolder>(R.layout.item_goods_video_play) {

    private var currentPlayVodId = ""
    var playState = false

    override fun convert(holder: BaseViewHolder, item: GoodsVideoUrl) {

        holder.setText(R.id.tv_vod_name,item.title)
        // duration is seconds as text, multiplied by 1000 for TimeUtil's milliseconds.
        holder.setText(R.id.tv_vod_time,TimeUtil.getLongElapseTimeForShow(checkNullOrEmptyReturn0(item.duration).toLong() * 1000))
        if(currentPlayVodId == item.aliyun_id){
            //当前正在播放的
            SkinManager.get().setTextViewColor(holder.getView(R.id.tv_vod_name), R.color.blue_3982f7)
            // The playing row swaps which of the animation view and the try-see view is gone, the
            // reverse of other rows.
            holder.setGone(R.id.pv_vod_play_view,false)
            holder.setGone(R.id.rb_vod_try_see,true)
            //设置正在播放动画
            if(playState){
                holder.getView<VideoPlayAnimationView>(R.id.pv_vod_play_view).playVideo()
            }else{
                holder.getView<VideoPlayAnimationView>(R.id.pv_vod_play_view).stopVideo()
            }
        }else{
            SkinManager.get().setTextViewColor(holder.getView(R.id.tv_vod_name), R.color.black_666666)
            //非当前正在播放的
            holder.setGone(R.id.pv_vod_play_view,true)
            holder.setGone(R.id.rb_vod_try_see,false)
            // Non-playing rows always stop the animation, since a recycled holder may still be
            // running it from the playing row.
            holder.getView<VideoPlayAnimationView>(R.id.pv_vod_play_view).stopVideo()
        }

    }

    fun setPlayVoidId(id : String){
        this.currentPlayVodId = id
        notifyDataSetChanged()
    }

    val currentPlayId : String
        get() = currentPlayVodId

    /**
     * This flag only affects the highlighted row; every other row stops its animation whatever the
     * value.
     */
    fun videoPlayAnimationChange(playState : Boolean){
        this.playState = playState
        notifyDataSetChanged()
    }
}
