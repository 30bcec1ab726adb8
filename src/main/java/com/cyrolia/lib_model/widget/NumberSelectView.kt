/*
 * A stepper that shows an integer between min and max, with minus and plus buttons to change it.
 * Every change goes through refreshText, which clamps the value, updates the label and reports the
 * result to the listener.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyrolia.lib_model.R

class NumberSelectView : RelativeLayout {
    private var max = Int.MAX_VALUE
    private var min = 0
    /**
     * Starts at 1, and since min defaults to 0 and max to Int.MAX_VALUE, the first clamp leaves it
     * unchanged.
     */
    private var current = 1
    private lateinit var tv_sub: TextView
    private lateinit var tv_add: TextView
    private lateinit var tv_number: TextView

    var mContext: Context? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors pass through to this one, so the layout is inflated once.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initView()
    }

    private fun initView() {
        val contentView = View.inflate(mContext, R.layout.layout_number_select, this)
        tv_sub = contentView.findViewById(R.id.tv_sub)
        tv_add = contentView.findViewById(R.id.tv_add)
        tv_number = contentView.findViewById(R.id.tv_number)
        refreshText()
        // A step past min or max is undone by the clamp, but the listener still fires with the
        // unchanged value.
        tv_sub.setOnClickListener {
            current--
            refreshText()
        }
        tv_add.setOnClickListener {
            current++
            refreshText()
        }
    }

    private fun refreshText() {
        // min is checked first, so if min is above max the value goes to min: with min 5, max 2
        // and current 1 it becomes 5.
        if (current < min) current = min
        else if (current > max) current = max
        tv_number.text = "" + current
        // No listener exists during the first call from initView. Later calls, including those
        // from setMin and setMax, report even when the value did not change.
        if (listener != null) listener!!.invoke(current)
    }

    fun setMin(min: Int) {
        this.min = min
        refreshText()
    }

    fun setMax(max: Int) {
        this.max = max
        refreshText()
    }

    private var listener: ((Int) -> Unit)? = null

    fun setNumberChangeListener(listener: (Int) -> Unit) {
        this.listener = listener
    }
}
