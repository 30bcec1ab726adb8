/*
 * A ViewPager whose swipe paging stays off until setScroll(true) is called. While paging is off,
 * it neither takes touches from child pages nor pages on touches it gets itself.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoSlideingViewPager : ViewPager {
    private var isScroll = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Returning false while disabled leaves the gesture with the child views instead of letting
     * the pager take it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isScroll) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning true while disabled consumes the event, so no page drag starts and the event
        // is not passed further.
        return if (isScroll) {
            super.onTouchEvent(ev)
        } else {
            true
        }
    }

    fun setScroll(isScroll: Boolean) {
        this.isScroll = isScroll
    }
}
