/*
 * A FrameLayout that, once a finger moves past the touch slop mainly along the configured axis,
 * asks its parent to stop intercepting so an enclosing scroller does not take the drag. The axis
 * comes from android:orientation, defaulting to horizontal. DOWN records the start point, each
 * MOVE decides the drag until it is claimed, and UP or CANCEL clears it.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.cyrolia.lib_model.R

class FixDragLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val touchSlop: Int  //滑动距离的最小值
    private var downX = 0f
    private var downY = 0f
    private var isDragged = false  //是否超过了最小准值
    private var orientation = 0  //横向还是纵向过滤
    val HORIZONTAL=0
    val VERTICAL=1
    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.FixDragLayout)
            orientation = array.getInt(R.styleable.FixDragLayout_android_orientation, HORIZONTAL)
            array.recycle()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                isDragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once claimed, the drag stays claimed for the rest of the gesture. Example with
                // slop 8 on a horizontal layout: dx 12, dy 5 claims it; dx 12, dy 15 does not.
                if (!isDragged) {
                    val dx = Math.abs(ev.x - downX)
                    val dy = Math.abs(ev.y - downY)
                    if (orientation == HORIZONTAL) {
                        isDragged = dx > touchSlop && dx > dy
                    } else if (orientation == VERTICAL) {
                        isDragged = dy > touchSlop && dy > dx
                    }
                }
                // Sent on every move, so the parent keeps intercepting until the drag is claimed.
                parent.requestDisallowInterceptTouchEvent(isDragged)
            }
            MotionEvent.ACTION_UP -> {
                isDragged = false
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                isDragged = false
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
