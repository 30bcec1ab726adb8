/*
 * Binds one answer-card cell per question: the number text, a lock overlay driven by the two
 * constructor flags, and a number circle skinned through SkinManager by answer state. The setters
 * only reassign the flags, so cells already bound keep their look until they are rebound.
 */
package com.cyrolia.module_tiku.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.module_tiku.R

class SheetOneListAdapter(
    private var isUnlock: String,
    private var haveTestSee: Boolean
) : BaseQuickAdapter<OnlineQuestionBean, BaseViewHolder>(R.layout.item_tiku_answer_card) {

    override fun convert(helper: BaseViewHolder, item: OnlineQuestionBean?) {
        helper.setText(R.id.tv_num, item?.s_num)
        val numView = helper.getView<TextView>(R.id.tv_num)
        // The overlay's setGone flag follows isUnlock == "0"; when haveTestSee is also set, layout
        // positions 0 through 5 get false instead, so those six cells differ from the rest.
        helper.setGone(R.id.unLock_layout, isUnlock == "0")
        if (haveTestSee && isUnlock == "0" && helper.layoutPosition <= 5) {
            helper.setGone(R.id.unLock_layout, false)
        }
        // A null item or a null or empty user_answer gets the neutral circle; an answered question
        // is green only for is_right "1", red only for "0", and neutral for any other value.
        if (item?.user_answer.isNullOrEmpty()) {
            SkinManager.get().setViewBackground(numView, R.drawable.circle_bg)
            SkinManager.get().setTextViewColor(numView, R.color.gray_333333)
        } else {
            if (item?.is_right == "1") {
                SkinManager.get().setViewBackground(numView, R.drawable.circle_bg_green)
                SkinManager.get().setTextViewColor(numView, R.color.white)
            } else if (item?.is_right == "0") {
                SkinManager.get().setViewBackground(numView, R.drawable.circle_bg_red)
                SkinManager.get().setTextViewColor(numView, R.color.white)
            } else {
                SkinManager.get().setViewBackground(numView, R.drawable.circle_bg)
                SkinManager.get().setTextViewColor(numView, R.color.gray_333333)
            }
        }

    }

    fun setIsUnlock(isUnlock: String) {
        this.isUnlock = isUnlock
    }

    fun setHaveTestSee(haveTestSee: Boolean) {
        this.haveTestSee = haveTestSee
    }
}
