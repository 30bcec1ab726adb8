/*
 * Binds each message bean to one row of the second-level message list, filling time, title and
 * text from the bean and always showing the launcher icon as the logo. The message type decides
 * whether the text or the image is visible, and tapping the row opens the bean's Android link.
 */
package com.cyrolia.module_my.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.lib_model.bean.linetiku.HomeMessageItemBean
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.ADJumpUtils
import com.cyrolia.module_my.R

/**
 * 消息中心二级页面
 */
class SystemMyssageAdapter : BaseQuickAdapter<HomeMessageItemBean, BaseViewHolder>(R.layout.adapter_system_message) {
    override fun convert(helper: BaseViewHolder, item: HomeMessageItemBean?) {
        // A null item leaves the recycled row showing whatever the previous binding set.
        item?.let { message ->
            helper.setText(R.id.adapter_system_message_time, message.ctime)
            helper.setText(R.id.adapter_system_message_title, message.title)
            helper.setText(R.id.adapter_system_message_content, message.content)
            Glide.with(mContext)
                    .load(R.mipmap.icon_launcher)
                    .into(helper.getView<ImageView>(R.id.logo))
            // setGone(id, true) hides the view, so type "2" shows the text and hides the image,
            // while any other type, null included, shows only the image.
            if ("2" == message.type) {
                helper.setGone(R.id.adapter_system_content_img, true)
                helper.setGone(R.id.adapter_system_message_content, false)
            } else {
                helper.setGone(R.id.adapter_system_content_img, false)
                helper.setGone(R.id.adapter_system_message_content, true)
            }
            // The image loads even while hidden, and a null url becomes an empty string.
            Glide.with(mContext)
                    .load(message.img_url ?: "")
                    .apply(GlideHelp.fitCenterOptionsWithoutPlace())
                    .into(helper.getView<ImageView>(R.id.adapter_system_content_img))
            // The listener is replaced on each bind, so a recycled row never keeps an older item's
            // link.
            helper.getView<LinearLayout>(R.id.adapter_system_message_item).setOnClickListener {
                if (message.and_url != null) {
                    ADJumpUtils.jumpActivityNew(message.and_url ?: "", "", mContext)
                }
            }
        }
    }
}
