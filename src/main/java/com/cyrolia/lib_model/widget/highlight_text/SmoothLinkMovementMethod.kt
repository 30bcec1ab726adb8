package com.cyrolia.lib_model.widget.highlight_text

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Movement method that only handles taps on links (ClickableSpan). Every other touch is left to
 * the view and its parents, so a scrolling parent scrolls smoothly and long presses still reach
 * the view.
 */
class SmoothLinkMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) return false
        val layout = widget.layout ?: return false
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return false
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        val links = buffer.getSpans(offset, offset, ClickableSpan::class.java)
        if (links.isEmpty()) return false
        if (action == MotionEvent.ACTION_UP) links[0].onClick(widget)
        return true
    }

    companion object {
        private var instance: SmoothLinkMovementMethod? = null

        fun getInstance(): SmoothLinkMovementMethod {
            return instance ?: SmoothLinkMovementMethod().also { instance = it }
        }
    }
}
