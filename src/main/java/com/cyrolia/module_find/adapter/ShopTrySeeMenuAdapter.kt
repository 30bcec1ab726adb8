/*
 * Lists a course's trial-viewing videos, with each row showing the video title and its duration
 * formatted by TimeUtil.
 */
package com.cyrolia.module_find.adapter

import com.cyrolia.lib_model.bean.find.GoodsVideoUrl
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.util.TimeUtil
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_find.R

/**
 * 商城课程试看目录
 */
class ShopTrySeeMenuAdapter :
    BaseQuickAdapter<GoodsVideoUrl, BaseViewHolder>(R.layout.adapter_shop_try_see) {

    override fun convert(holder: BaseViewHolder, item: GoodsVideoUrl) {
        holder.setText(R.id.tv_s_t_s_title, item.title)
        // duration is treated as seconds: after checkNullOrEmptyReturn0 and toLong it is
        // multiplied by 1000, so "90" reaches TimeUtil as 90000 milliseconds.
        holder.setText(
            R.id.tv_s_t_s_time,
            TimeUtil.getLongElapseTimeForShow(
                (item.duration.checkNullOrEmptyReturn0().toLong()) * 1000L
            )
        )
    }
}
