/*
 * Binds leaderboard rows with avatar, nickname, score and rank text. The top three rows get a
 * medal image and white rank text, and all other rows get grey rank text. Colours and the medal
 * drawable are applied through SkinManager. Tapping a row opens that user's home page with the
 * current app id and type, read at tap time.
 */
package com.cyrolia.module_find.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.find.RankItemData
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.widget.CircleImageView
import com.cyrolia.module_find.R

class AdapterRank : BaseQuickAdapter<RankItemData, BaseViewHolder>(R.layout.adapter_rank_item) {
  override fun convert(helper: BaseViewHolder, item: RankItemData?) {
    if (item != null) {
      Glide.with(mContext)
        .load(item.head_img)
        .apply(GlideHelp.userIconOptions())
        .into(helper.getView<ImageView>(R.id.adapter_rank_user_icon))
      // In night mode the avatar is drawn at 70% opacity.
      if (NightModeUtil.isNightMode()) {
        (helper.getView<CircleImageView>(R.id.adapter_rank_user_icon)).alpha = 0.7f
      }
      helper.setText(R.id.adapter_rank_user_name, item.nickname)
      helper.setText(R.id.adapter_rank_user_mark, item.score)
      helper.getView<TextView>(R.id.adapter_rank_user_position).text = item.rank

      // rank is compared as text, so only exactly "1", "2" or "3" gets a medal. For example, "01"
      // falls through to else.
      when (item.rank) {
        "1" -> {
          // Passing true to setGone makes the medal visible. Every branch sets both the medal
          // visibility and the rank colour, so a recycled row never keeps another row's medal.
          helper.setGone(R.id.iv_rank_num, true)
          SkinManager.get().setImageDrawable(helper.getView(R.id.iv_rank_num), R.drawable.ico_rank_1)
          SkinManager.get()
            .setTextViewColor(helper.getView(R.id.adapter_rank_user_position), R.color.white_ffffff)
        }
        "2" -> {
          helper.setGone(R.id.iv_rank_num, true)
          SkinManager.get().setImageDrawable(helper.getView(R.id.iv_rank_num), R.drawable.ico_rank_2)
          SkinManager.get()
            .setTextViewColor(helper.getView(R.id.adapter_rank_user_position), R.color.white_ffffff)
        }
        "3" -> {
          helper.setGone(R.id.iv_rank_num, true)
          SkinManager.get().setImageDrawable(helper.getView(R.id.iv_rank_num), R.drawable.ico_rank_3)
          SkinManager.get()
            .setTextViewColor(helper.getView(R.id.adapter_rank_user_position), R.color.white_ffffff)
        }
        else -> {
          helper.setGone(R.id.iv_rank_num, false)
          SkinManager.get()
            .setTextViewColor(helper.getView(R.id.adapter_rank_user_position), R.color.black_666666)
        }
      }
      SkinManager.get()
        .setTextViewColor(helper.getView(R.id.adapter_rank_user_mark), R.color.black_666666)

      helper.itemView.clickWithTrigger {
        // These values are read at click time, so a change of current app after binding is still
        // used. Nulls become empty strings below.
        val identity = TiKuOnLineHelper.currentAppId
        val subject = TiKuOnLineHelper.currentAppType
        // The user page is opened with item.avatar, while the row icon shows item.head_img.
        // subject is passed before identity.
        ARouterUtils.goToUserHomeActivity(
          item.avatar,
          item.nickname,
          item.user_id,
          item.is_official,
          subject ?: "",
          identity ?: ""
        )
      }
    }
  }
}
