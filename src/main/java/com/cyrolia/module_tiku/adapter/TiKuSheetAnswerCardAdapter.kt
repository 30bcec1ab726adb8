/*
 * Binds answer-card cells for a test paper: each question shows its number in a circle whose skin
 * depends on the question type and on comparing the stored answer with the user's answer.
 */
package com.cyrolia.module_tiku.adapter

import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.module_tiku.R

/**
 * 试卷的答题卡
 */
class TiKuSheetAnswerCardAdapter :
    BaseQuickAdapter<OnlineQuestionBean, BaseViewHolder>(R.layout.item_tiku_answer_card) {
    override fun convert(helper: BaseViewHolder, item: OnlineQuestionBean) {
        helper.setText(R.id.tv_num, item.s_num.toString())
        val numView = helper.getView<TextView>(R.id.tv_num)
        // Questions of type "120" are not graded here: they get a blue circle at 0.7 alpha
        // whatever the answer.
        if ("120" == item.type) {
            SkinManager.get().setViewBackground(numView, R.drawable.circle_bg_blue)
            SkinManager.get().setTextViewColor(numView, R.color.white)
            numView?.alpha = 0.7f
        } else {
            // Alpha is reset because a recycled view may still carry 0.7 from a type "120" row.
            numView?.alpha = 1f
            val userAnswer = item.user_answer
            // A whitespace-only answer counts as unanswered; otherwise only an exact string match
            // with answer is green, so "A " against "A" is red.
            if (!StringUtils.isTrimEmpty(userAnswer)) {
                if (item.answer == userAnswer) {
                    SkinManager.get().setViewBackground(numView, R.drawable.circle_bg_green)
                    SkinManager.get().setTextViewColor(numView, R.color.white)
                } else {
                    SkinManager.get().setViewBackground(numView, R.drawable.circle_bg_red)
                    SkinManager.get().setTextViewColor(numView, R.color.white)
                }
            } else {
                SkinManager.get().setViewBackground(numView, R.drawable.circle_bg)
                SkinManager.get().setTextViewColor(numView, R.color.gray_333333)
            }
        }
    }
}
