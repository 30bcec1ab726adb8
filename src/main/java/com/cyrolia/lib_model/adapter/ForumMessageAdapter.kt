/*
 * Binds one forum message row: `convert` loads the avatar through Glide with the shared user-icon
 * options, then fills the time, name and content text views from the bean's `ctime`, `nickname`
 * and `title`.
 */
package com.cyrolia.lib_model.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.linetiku.HomeMessageItemBean
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.widget.CircleImageView
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

class ForumMessageAdapter() : BaseQuickAdapter<HomeMessageItemBean, BaseViewHolder>(R.layout.item_forum_message) {
    override fun convert(helper: BaseViewHolder, bean: HomeMessageItemBean) {
        helper.run {
            Glide.with(context).load(bean.avatar)
                    .apply(GlideHelp.userIconOptions())
                    .into(getView<ImageView>(R.id.civ_avatar))
            // The avatar is drawn at half opacity while night mode is on, and at full opacity
            // otherwise, so it is dimmed against dark themes.
            getView<CircleImageView>(R.id.civ_avatar).alpha = if (NightModeUtil.isNightMode()) 0.5f else 1.0f

            setText(R.id.tv_time, bean.ctime)
            setText(R.id.tv_name, bean.nickname)
            setText(R.id.tv_content, bean.title)
        }
    }
}
