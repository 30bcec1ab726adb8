/*
 * Shows a fixed add-button layout with no behaviour of its own; the one- and two-argument
 * constructors both delegate to the three-argument one, which inflates it.
 */
package com.cyrolia.module_tiku_online.widget.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cyrolia.module_tiku_online.R

class TiKuHomeAddButton : RelativeLayout {
    private lateinit var view: View
    var mContext: Context? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context,
        attrs,defStyleAttr) {
        this.mContext = context
        initView()
    }

    private fun initView(){
        view = View.inflate(mContext, R.layout.layout_tiku_home_add_button, null)
        addView(view)
        // Sets this view's own params to wrap content on both axes.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
