/*
 * Stacks rows of chips vertically. Each addSelector call builds one RadioGroup from the list, so
 * checking is exclusive within a row but not across rows. Chips share the row width equally
 * through zero width and weight 1, and their text colour and rounded background change with the
 * checked state. clear drops every row.
 */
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
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * Filter rows for sheet groups: each [addSelector] appends a row of equal-width single-choice
 * chips, the first one checked; a tap checks a chip and reports its position and title.
 */
class TiKuAnswerCardSelectorLayout2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    class AnswerCardSelector(var title: String?)

    private val density = resources.displayMetrics.density

    init {
        orientation = VERTICAL
    }

    fun addSelector(list: List<AnswerCardSelector?>, callback: (Int, String) -> Unit) {
        val group = RadioGroup(context)
        group.orientation = HORIZONTAL
        val pad = (12 * density).toInt()
        group.setPadding(pad, (6 * density).toInt(), pad, (6 * density).toInt())
        list.forEachIndexed { index, selector ->
            val chip = RadioButton(context)
            // A RadioGroup tells its buttons apart by id when keeping a single one checked, so
            // each chip gets a generated id.
            chip.id = View.generateViewId()
            chip.text = selector?.title ?: ""
            chip.buttonDrawable = ColorDrawable(Color.TRANSPARENT)
            chip.gravity = Gravity.CENTER
            chip.textSize = 13f
            chip.setPadding(0, (5 * density).toInt(), 0, (5 * density).toInt())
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
            // The index is captured per chip, and a tap on the chip that is already checked is
            // still reported.
            chip.setOnClickListener { callback(index, chip.text.toString()) }
            val lp = RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1f)
            // Only the gaps between chips get a margin, so the first and last chips sit on the row
            // padding.
            if (index > 0) lp.marginStart = (10 * density).toInt()
            group.addView(chip, lp)
            // Setting isChecked does not fire the click listener, so the initial selection is not
            // reported; an empty list leaves a row with nothing checked.
            if (index == 0) chip.isChecked = true
        }
        addView(group, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Removes all rows. */
    fun clear() {
        removeAllViews()
    }

    private fun chipBackground(color: String) = GradientDrawable().apply {
        setColor(Color.parseColor(color))
        cornerRadius = 14 * density
    }
}
