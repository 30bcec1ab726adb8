/*
 * Colours each numbered circle of an answer card, binding one question per cell. It picks a
 * background and text colour through the skin manager from the question's answer state and the
 * card mode. Callers set isTestModel and answerCacheQuestionList before cells are bound, so every
 * cell is drawn in the same mode.
 */
package com.cyrolia.module_tiku_online.adapter.section

import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

class ExamCardSectionAdapter : BaseQuickAdapter<OnlineQuestionBean, BaseViewHolder>(R.layout.item_tiku_answer_card_exam) {
    var isTestModel: Boolean = false
    /**
     * In test mode, a question whose id is in this list is drawn blue; an id that is null or
     * absent leaves the cell to the later checks.
     */
    var answerCacheQuestionList: List<String?> = arrayListOf()
    override fun convert(holder: BaseViewHolder, item: OnlineQuestionBean) {
        holder.getView<TextView>(R.id.tv_num).text = item.s_num
        val tv_num = holder.getView<TextView>(R.id.tv_num)
        // Blue means answered. In test mode the id must be cached; otherwise user_answer must be
        // non-empty. Example: with isTestModel false and user_answer "A", the cell turns blue.
        if (if (isTestModel) answerCacheQuestionList.contains(item.question_id) else !StringUtils.isEmpty(item.user_answer)) {
            SkinManager.get().setViewBackground(tv_num, R.drawable.circle_bg_blue)
            SkinManager.get().setTextViewColor(tv_num, R.color.white)
        } else {
            // In test mode this is reached only for ids that are not cached, and a stored
            // user_answer then gives green if it equals answer and red if not. Outside test mode
            // user_answer is empty here, so the cell falls to gray.
            if (!StringUtils.isEmpty(item.user_answer) && isTestModel) {
                if (item.answer == item.user_answer) {
                    SkinManager.get().setViewBackground(tv_num, R.drawable.circle_bg_green)
                    SkinManager.get().setTextViewColor(tv_num, R.color.white)
                } else {
                    SkinManager.get().setViewBackground(tv_num, R.drawable.circle_bg_red)
                    SkinManager.get().setTextViewColor(tv_num, R.color.white)
                }
            } else {
                SkinManager.get().setViewBackground(tv_num, R.drawable.circle_bg)
                SkinManager.get().setTextViewColor(tv_num, R.color.gray_333333)
            }
        }
    }
}
