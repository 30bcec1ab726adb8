/*
 * View helpers for common UI tasks: chainable visibility setters that return the same view, click
 * throttling, press feedback through alpha or scale, a night-mode dim, an automatic grid column
 * count and a status-bar top margin. Several extensions have plain-function twins for callers
 * without receiver syntax. The click throttle keeps its timestamps in one file-wide weak map keyed
 * by view, shared by every throttled view.
 */
package com.cyrolia.lib_model.extensions

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.cyrolia.lib_model.util.NightModeUtil
import java.util.WeakHashMap

fun <T : View> T.visible(): T {
    visibility = View.VISIBLE
    return this
}

fun <T : View> T.gone(): T {
    visibility = View.GONE
    return this
}

fun <T : View> T.inVisible(): T {
    visibility = View.INVISIBLE
    return this
}

fun visible(view: View?, vararg views: View?) {
    view?.visible()
    views.forEach { it?.visible() }
}

fun gone(view: View?, vararg views: View?) {
    view?.gone()
    views.forEach { it?.gone() }
}

/**
 * Weak keys let an entry go once its view is garbage-collected, so throttle state does not keep
 * views alive.
 */
private val lastClickTimes = WeakHashMap<View, Long>()

/**
 * 防重复点击：同一个 view 在 [time] 毫秒内只响应第一次点击
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.clickWithTrigger(time: Long = 600, onNext: (T) -> Unit) {
    // setOnClickListener replaces any earlier listener, so calling this twice on a view keeps only
    // the second onNext.
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTimes[this]
        // The window runs from the last accepted click: with time 600, clicks at 1000, 1300 and
        // 1700 ms fire at 1000 and 1700 only, because the dropped 1300 click does not move the
        // mark.
        if (last == null || now - last >= time) {
            lastClickTimes[this] = now
            onNext(it as T)
        }
    }
}

/**
 * 按下时变半透明
 */
@SuppressLint("ClickableViewAccessibility")
fun <T : View> T.applyClickAlpha(): T {
    // Returning false leaves the event unconsumed, so normal click handling still runs; a view
    // holds one touch listener, so this and applyClickScale replace each other.
    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        false
    }
    return this
}

/**
 * 按下时缩小
 */
@SuppressLint("ClickableViewAccessibility")
fun <T : View> T.applyClickScale(): T {
    setOnTouchListener { v, event ->
        val scale = if (event.action == MotionEvent.ACTION_DOWN) 0.95f else 1f
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP
            || event.action == MotionEvent.ACTION_CANCEL) {
            v.scaleX = scale
            v.scaleY = scale
        }
        false
    }
    return this
}

fun applyClickScale(view: View) {
    view.applyClickScale()
}

/**
 * 夜间模式下图片等压暗显示
 */
fun <T : View> T.applyNightMode(): T {
    alpha = if (NightModeUtil.isNightMode()) 0.6f else 1f
    return this
}

fun applyNightMode(view: View) {
    view.applyNightMode()
}

/**
 * 按每格约 80dp 自动决定列数的网格
 */
fun RecyclerView.gridAutoFit80(): RecyclerView {
    val metrics = resources.displayMetrics
    // Screen width in dp divided by 80, truncated: 1080 px at density 3 is 360 dp, giving 4
    // columns, with at least 1; the count is fixed at this call.
    val spanCount = (metrics.widthPixels / metrics.density / 80).toInt().coerceAtLeast(1)
    layoutManager = GridLayoutManager(context, spanCount)
    return this
}

/**
 * 顶部外边距加上状态栏高度（沉浸式标题栏）
 */
fun <T : View> T.topMarginStatusBarHeight(): T {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        // Adds to the current margin, so each further call adds the height again; views without
        // margin layout params are left unchanged.
        it.topMargin += BarUtils.getStatusBarHeight()
        layoutParams = it
    }
    return this
}

fun topMarginStatusBarHeight(view: View) {
    view.topMarginStatusBarHeight()
}
