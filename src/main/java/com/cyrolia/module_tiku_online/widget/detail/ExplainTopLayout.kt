/*
 * A header view for a question screen that shows a question-type label and a progress pair made of
 * a current position and a maximum. Construction inflates one child layout and binds its three
 * text views, so `init` and `setFontSize` work on any instance right after it is built. Text is
 * set as passed in, and font size is a shared factor applied to fixed base sizes.
 */
package com.cyrolia.module_tiku_online.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyrolia.module_tiku_online.R

class ExplainTopLayout : RelativeLayout {

    lateinit var tv_question_type: TextView
    lateinit var tv_progress_current: TextView
    lateinit var tv_progress_max: TextView
    var mContext: Context? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The one- and two-argument constructors both delegate here, so inflation and binding run
     * exactly once, whichever constructor is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr) {
        mContext = context
        initView()
    }

    private fun initView() {
        val view: View = View.inflate(mContext, R.layout.layout_tiku_online_detail_top_explain, null)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tv_question_type = view.findViewById(R.id.tv_question_type)
        tv_progress_current = view.findViewById(R.id.tv_progress_current)
        tv_progress_max = view.findViewById(R.id.tv_progress_max)
        addView(view)
    }

    fun init(questionType: String, position: String, max: String) {
        tv_question_type.text = questionType
        tv_progress_current.text = position
        // Position "3" and max "20" therefore show as "3" followed by " /20".
        tv_progress_max.text = " /$max"
    }

    /**
     * Each view keeps its own base size scaled by the same factor: 1.2 gives 16.8, 19.2 and 13.2
     * for the type, current and max views.
     */
    fun setFontSize(fontChange: Float) {
        tv_question_type.textSize = 14 * fontChange
        tv_progress_current.textSize = 16 * fontChange
        tv_progress_max.textSize = 11 * fontChange
    }

}
