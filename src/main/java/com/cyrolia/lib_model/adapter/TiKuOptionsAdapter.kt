/*
 * Binds each OptionBean of a quiz question into a list row, with the option text formatted through
 * LatexUtil once the text view has been laid out. When the option carries an image, the row also
 * loads it with Glide and opens a preview on tap. The shared fields (the answer key, the user's
 * answer, and the isSee, isReview and isExam flags) decide in convert which marker and text colour
 * every row gets, through setCheckStyle or direct SkinManager calls. These fields apply to all
 * rows at once, so callers change them through setData or applyFontSizeChange, both of which
 * rebind the whole list.
 */
package com.cyrolia.lib_model.adapter

import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.tiku.OptionBean
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.util.LatexUtil

/**
 * Desc Adapter for options list show
 */

class TiKuOptionsAdapter() : BaseQuickAdapter<OptionBean, BaseViewHolder>(R.layout.item_questionoptions_listview) {
    /**
     * userAnswer and answer are matched against each option key by substring, so a key counts as
     * chosen or correct if it appears anywhere in the string; a comma in answer marks a
     * multi-choice question.
     */
    private var userAnswer: String? = null
    private var answer: String? = null
    /**
     * When true, convert takes the ungraded branch even if both answers are present, so no right
     * or wrong marks appear.
     */
    private var isExam: Boolean = false
    private var isSee: Boolean = false
    private var isReview: Boolean = false
    /**
     * LaTeX fragments handed to LatexUtil.formatText for every row, whichever layout branch the
     * row takes.
     */
    var latexList: List<String> = ArrayList()
    /** 当前字体大小倍率 */
    private var fontChange: Float = 0f

    /**
     * Style codes understood by setCheckStyle; any other value falls through its when and changes
     * nothing.
     */
    companion object {
        /** 没有选中 **/
        private const val CHECK_EMPTY = 0

        /** 选中或答案正确绿色半圆 **/
        private const val CHECK_RIGHT_GREEN = 1

        /** 错误半圆绿色 **/
        private const val CHECK_RIGHT_RED = 2

        /** 错误x叉 **/
        private const val CHECK_WRONG = 3

        /** 选中绿色圆 **/
        private const val CHECK_FILL = 4
    }

    /**
     * Leaves isExam at its default false and the list empty; rows appear only after setNewData or
     * setData supplies options.
     */
    constructor(userAnswer: String?, answer: String?, fontChange: Float, isSee: Boolean, isReview: Boolean, latexList: List<String>) : this() {
        this.userAnswer = userAnswer
        this.answer = answer
        this.isSee = isSee
        this.isReview = isReview
        this.fontChange = fontChange
        this.latexList = latexList
    }

    /**
     * Stores all display state before setNewData replaces the list, so the rebind that follows
     * sees the new flags on every option.
     */
    fun setData(userAnswer: String?, answer: String?, fontChange: Float, isSee: Boolean, isReview: Boolean, isExam: Boolean, listOptions: List<OptionBean>?, latexList: List<String>) {
        this.userAnswer = userAnswer
        this.answer = answer
        this.isSee = isSee
        this.isReview = isReview
        this.isExam = isExam
        this.fontChange = fontChange
        this.latexList = latexList
        this.setNewData(listOptions as MutableList<OptionBean>?)
    }

    override fun convert(helper: BaseViewHolder, bean: OptionBean) {
        // Without an image, the key is merged into the content text and the separate number view
        // is hidden; for example, key A and value 12 give "A. 12".
        if (StringUtils.isEmpty(bean.img)) {
            gone(helper.getView(R.id.item_tv_num))
            helper.getView<View>(R.id.iv_img).visibility = View.GONE

            val tvName = helper.getView<TextView>(R.id.item_tv_content)

            //设置当前字体大小
            if (fontChange >=1) {
                // A fontChange of 1.5 gives 24sp; values under 1, including the initial 0, keep
                // the size from the layout.
                tvName.textSize = fontChange * 16 //16 提问描述的字体原始大小
            }

            val textAskCmt = "${bean.key}. ${bean.value}"
            var builder = SpannableStringBuilder(textAskCmt)


            // The view's width is known only after layout, so formatting waits for the next global
            // layout; the listener removes itself first so it runs once per bind.
            tvName.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    tvName.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    builder = LatexUtil.formatText(mContext, textAskCmt, builder, latexList, tvName!!.width)
                    tvName.text = builder
                }

            })

        } else {
            // With an image, the key moves to its own view and the content view holds only the
            // value.
            visible(helper.getView(R.id.item_tv_num))
            helper.getView<TextView>(R.id.item_tv_num).text = bean.key + ". "

            val tvName = helper.getView<TextView>(R.id.item_tv_content)
            //设置当前字体大小
            if (fontChange >= 1){
                tvName.textSize = 16 * fontChange  //16 提问描述的字体原始大小
            }

            val descContent = bean.value

            var builder = SpannableStringBuilder(descContent)
            tvName.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    tvName.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    builder = LatexUtil.formatText(mContext, descContent, builder, latexList, tvName!!.width!!)
                    tvName?.text = builder
                }
            })


            val img = bean.img
            helper.getView<View>(R.id.iv_img).visibility = View.VISIBLE
            // The click handler captures the same image source that Glide loads, so the preview
            // shows the picture in this row.
            Glide.with(mContext).load(img).into(helper.getView<ImageView>(R.id.iv_img))
            helper.getView<View>(R.id.iv_img).setOnClickListener {
                ConvertImgUtils.showPreviewImg(mContext, it, img)
            }

        }

        // Grading is skipped when there is no user answer, no key or exam mode is on; then isSee
        // takes priority over isReview, and otherwise only the option's own selection state is
        // drawn.
        if (userAnswer.isNullOrEmpty() || answer == null || isExam) {
            if (isSee) {
                // If answer is null the safe call yields null, which is not true, so no option is
                // marked correct.
                if (answer?.contains(bean.key!!) == true)
                    setCheckStyle(CHECK_RIGHT_GREEN, helper.getView(R.id.item_img_select), helper.getView(R.id.item_tv_content))   //展示正确选项
                else {
                    SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.item_tv_content), R.color.color_333333)
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.item_img_select), R.drawable.icon_options_select_no)
                }
            } else if (isReview) {
                if (answer?.contains(bean.key!!) == true) {
                    SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.item_tv_content), R.color.color_333333)
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.item_img_select), R.drawable.icon_options_select_yes)
                } else {
                    SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.item_tv_content), R.color.color_333333)
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.item_img_select), R.drawable.icon_options_select_no)
                }
            } else {
                //没作答  只按选项当前的选中状态显示
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.item_tv_content), R.color.color_333333)
                if (bean.isSelect != null) {
                    // isSelect is a string flag: only "1" draws the filled marker, and any other
                    // value or null draws the empty one.
                    if (bean.isSelect == "1") {
                        SkinManager.get().setViewBackground(helper.getView<View>(R.id.item_img_select), R.drawable.icon_options_select_yes_1)
                    } else {
                        SkinManager.get().setViewBackground(helper.getView<View>(R.id.item_img_select), R.drawable.icon_options_select_no)
                    }
                } else {
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.item_img_select), R.drawable.icon_options_select_no)
                }
            }
        } else {
            // With answer "A,C" and key "C", isRightSelected is true; with userAnswer "A" it is
            // false for C.
            val isRightSelected = answer!!.contains(bean.key!!)
            val isSelected = userAnswer!!.contains(bean.key!!)
            // For a multi-choice question, correct options the user missed get the red half mark
            // rather than plain green.
            if (answer!!.contains(",")) {
                //多选
                if (isRightSelected) {
                    if (isSelected) {
                        //多选全部选中(正确)
                        setCheckStyle(CHECK_RIGHT_GREEN, helper.getView(R.id.item_img_select), helper.getView(R.id.item_tv_content))
                    } else {
                        //多选选中不全对
                        setCheckStyle(CHECK_RIGHT_RED, helper.getView(R.id.item_img_select), helper.getView(R.id.item_tv_content))
                    }
                } else {
                    // A wrong option the user picked gets the red cross; unpicked wrong options
                    // keep the empty marker.
                    if (isSelected)
                        setCheckStyle(CHECK_WRONG, helper.getView(R.id.item_img_select), helper.getView(R.id.item_tv_content))
                    else
                        setCheckStyle(CHECK_EMPTY, helper.getView(R.id.item_img_select), helper.getView(R.id.item_tv_content))
                }
            } else {
                //单选
                if (isRightSelected) {
                    // Single choice: the correct option is green whether or not the user picked
                    // it.
                    setCheckStyle(CHECK_RIGHT_GREEN, helper.getView(R.id.item_img_select), helper.getView(R.id.item_tv_content))
                } else {
                    if (isSelected) {
                        setCheckStyle(CHECK_WRONG, helper.getView(R.id.item_img_select), helper.getView(R.id.item_tv_content))
                    } else {
                        setCheckStyle(CHECK_EMPTY, helper.getView(R.id.item_img_select), helper.getView(R.id.item_tv_content))
                    }
                }
            }
        }
    }

    /**
     * Resources go through SkinManager so the active skin's versions apply. CHECK_EMPTY and
     * CHECK_FILL set only the marker, so the text keeps whatever colour the recycled row already
     * had.
     */
    fun setCheckStyle(checkStyle: Int, view: View?, textView: TextView?) {
        when (checkStyle) {
            CHECK_EMPTY -> SkinManager.get().setViewBackground(view, R.drawable.icon_options_select_no)
            CHECK_RIGHT_GREEN -> {
                SkinManager.get().setTextViewColor(textView, R.color.green_night)
                SkinManager.get().setViewBackground(view, R.drawable.icon_options_select_ok)
            }
            CHECK_RIGHT_RED -> {
                SkinManager.get().setTextViewColor(textView, R.color.red_night)
                SkinManager.get().setViewBackground(view, R.drawable.icon_options_select_ok_lack)
            }
            CHECK_WRONG -> {
                SkinManager.get().setTextViewColor(textView, R.color.red_night)
                SkinManager.get().setViewBackground(view, R.drawable.icon_options_select_error)
            }
            CHECK_FILL -> SkinManager.get().setViewBackground(view, R.drawable.icon_options_select_yes_1)
        }
    }

    /**
     * Rebinds every row so convert applies the new multiplier to each text view.
     */
    fun applyFontSizeChange(fontChange: Float) {
        this.fontChange = fontChange
        notifyDataSetChanged()
    }

}
