/*
 * Shows each question on the answer card as a numbered circle whose colour gives its status. Green
 * means the user's answer equals the correct answer, red means it differs, and a grey-text plain
 * circle means no answer is recorded. A continue marker is shown from each item's isContinue flag.
 * Colours are applied through SkinManager so they follow the active skin.
 */
package com.cyrolia.module_tiku_online.adapter

import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.extensions.applyClickScale
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

/**
 * 答题卡适配器
 */
class TiKuAnswerCardAdapter(val tab_type: String) :
    BaseQuickAdapter<OnlineQuestionBean, BaseViewHolder>(R.layout.item_tiku_online_answer_card) {

    private var doingQuestionID: String? = null
    private var type = 0
    private var isFromHistoryCase = false
    override fun convert(helper: BaseViewHolder, item: OnlineQuestionBean) {
        // Any exception during binding is printed and swallowed, so one bad item leaves its row
        // partly bound instead of stopping the list.
        try {
            helper.setText(R.id.tv_num, "" + item.s_num)
            val tv_num: TextView = helper.getView(R.id.tv_num)

            // A null or empty user_answer counts as unanswered. Otherwise both answers are
            // compared with == (equals on the whole value), so any difference at all shows red.
            if (!StringUtils.isEmpty(item.user_answer)) {
                if (item.answer == item.user_answer) {//正确
                    SkinManager.get().setViewBackground(tv_num, R.drawable.circle_bg_green)
                    SkinManager.get().setTextViewColor(tv_num, R.color.white)
                } else {//错误
                    SkinManager.get().setViewBackground(tv_num, R.drawable.circle_bg_red)
                    SkinManager.get().setTextViewColor(tv_num, R.color.white)
                }
            } else {
                // Every branch sets both background and text colour because rows are recycled, and
                // a reused row would otherwise keep the previous item's look.
                SkinManager.get().setViewBackground(tv_num, R.drawable.circle_bg)
                SkinManager.get().setTextViewColor(tv_num, R.color.gray_333333)


            }
            // Visibility is set in both branches for the same reason: a recycled row must not keep
            // a stale marker.
            if (item.isContinue) {
                helper.setVisible(R.id.img_continue, true)
            } else {
                helper.setVisible(R.id.img_continue, false)
            }

            applyClickScale(helper.itemView)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setDoingQuestionID(doingQuestionID: String) {
        this.doingQuestionID = doingQuestionID
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun setIsFromHistoryCase(isFromHistoryCase: Boolean) {
        this.isFromHistoryCase = isFromHistoryCase
    }


}
