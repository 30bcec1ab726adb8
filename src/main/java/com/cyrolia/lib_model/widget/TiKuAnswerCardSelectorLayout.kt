package com.cyrolia.lib_model.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.cyrolia.lib_model.help.TiKuOnLineHelper

/**
 * Filter rows of the answer card. Each add call appends one row: a horizontally scrollable group
 * of single-choice chips, one per [AnswerCardSelector]. A tap on a chip checks it and reports it.
 */
class TiKuAnswerCardSelectorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    class AnswerCardSelector(var title: String?)

    interface YearSelectorCallback {
        /** The custom-range chip (position 1) was tapped; the callee checks it once a range is chosen. */
        fun onTabClick(answerCardSelectorList: List<AnswerCardSelector?>, position: Int, radioGroup: RadioGroup?)

        fun onTabSelect(title: String?)
    }

    private val density = resources.displayMetrics.density

    init {
        orientation = VERTICAL
    }

    /** A row whose first chip starts checked; [callback] gets (position, title) on each tap. */
    fun addSelector(list: List<AnswerCardSelector?>, callback: (Int, String) -> Unit) {
        addSelector(list, null, "", callback)
    }

    /** A row whose chip titled [defaultValue] (else the first) starts checked. */
    fun addSelector(list: List<AnswerCardSelector?>, defaultValue: String?, callback: (Int, String) -> Unit) {
        addSelector(list, defaultValue, "", callback)
    }

    /**
     * A row whose chip titled [defaultValue] (else the first) starts checked. [type] tags the row;
     * the "model" row follows [notifyChangeModel].
     */
    fun addSelector(
        list: List<AnswerCardSelector?>, defaultValue: String?, type: String,
        callback: (Int, String) -> Unit
    ) {
        val group = addRow(list, type)
        if (!checkTitle(group, defaultValue)) (group.getChildAt(0) as? RadioButton)?.isChecked = true
        forEachChip(group) { index, chip ->
            chip.setOnClickListener { callback(index, chip.text.toString()) }
        }
    }

    /**
     * The year row: the chip titled [selectText] (else the first) starts checked. A tap on the
     * custom-range chip at position 1 does not check it but goes to
     * [YearSelectorCallback.onTabClick]; other taps go to [YearSelectorCallback.onTabSelect].
     */
    fun addYearSelector(list: List<AnswerCardSelector?>, selectText: String?, callback: YearSelectorCallback) {
        val group = addRow(list, "year", 1)
        if (!checkTitle(group, selectText)) (group.getChildAt(0) as? RadioButton)?.isChecked = true
        forEachChip(group) { index, chip ->
            chip.setOnClickListener {
                if (index == 1) callback.onTabClick(list, index, group)
                else callback.onTabSelect(chip.text.toString())
            }
        }
    }

    /** Checks, on the "model" row, the answer mode stored for [appType], without calling back. */
    fun notifyChangeModel(appType: String?) {
        val group = findViewWithTag<HorizontalScrollView>(ROW_TAG_PREFIX + "model")?.getChildAt(0) as? RadioGroup
            ?: return
        val title = when (TiKuOnLineHelper.getAnswerModel(appType ?: "")) {
            "1" -> "快刷模式"
            "2" -> "背题模式"
            "3" -> "测试模式"
            else -> "练习模式"
        }
        checkTitle(group, title)
    }

    /** The chip at [manualIndex] is not checked by a tap, only by code. */
    private fun addRow(list: List<AnswerCardSelector?>, type: String, manualIndex: Int = -1): RadioGroup {
        val group = RadioGroup(context)
        group.orientation = HORIZONTAL
        val pad = (12 * density).toInt()
        group.setPadding(pad, (6 * density).toInt(), pad, (6 * density).toInt())
        list.forEachIndexed { index, selector ->
            val chip = if (index == manualIndex) object : RadioButton(context) {
                override fun toggle() {}
            } else RadioButton(context)
            chip.id = View.generateViewId()
            chip.text = selector?.title ?: ""
            chip.buttonDrawable = ColorDrawable(Color.TRANSPARENT)
            chip.gravity = Gravity.CENTER
            chip.textSize = 13f
            chip.setPadding((12 * density).toInt(), (4 * density).toInt(), (12 * density).toInt(), (4 * density).toInt())
            chip.setTextColor(
                ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(Color.parseColor("#3982F7"), Color.parseColor("#666666"))
                )
            )
            chip.background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_checked), chipBackground("#1A3982F7"))
                addState(intArrayOf(), chipBackground("#F5F5F5"))
            }
            val lp = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT)
            lp.marginEnd = (10 * density).toInt()
            group.addView(chip, lp)
        }
        val row = HorizontalScrollView(context)
        row.isHorizontalScrollBarEnabled = false
        row.tag = ROW_TAG_PREFIX + type
        row.addView(group)
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        return group
    }

    private fun chipBackground(color: String) = GradientDrawable().apply {
        setColor(Color.parseColor(color))
        cornerRadius = 14 * density
    }

    private fun checkTitle(group: RadioGroup, title: String?): Boolean {
        forEachChip(group) { _, chip ->
            if (chip.text.toString() == title) {
                chip.isChecked = true
                return true
            }
        }
        return false
    }

    private inline fun forEachChip(group: RadioGroup, action: (Int, RadioButton) -> Unit) {
        for (i in 0 until group.childCount) {
            (group.getChildAt(i) as? RadioButton)?.let { action(i, it) }
        }
    }

    companion object {
        private const val ROW_TAG_PREFIX = "answer_card_row_"
    }
}
