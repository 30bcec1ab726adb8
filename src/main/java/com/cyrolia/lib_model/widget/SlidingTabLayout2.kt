/*
 * Keeps a row of TextView tabs inside a horizontally scrolling container and draws a selection
 * indicator over them. setViewPager or setNewData rebuild the tabs from titles. Tab taps go
 * through setCurrentTab, which turns a bound pager and restyles the tabs, while the pager's
 * callback feeds the scroll position and offset back so onDraw can slide the indicator between two
 * tabs. mCurrentTab drives the text styles and the centring scroll, while scrollPosition and
 * scrollOffset drive only the indicator; updateTabSelection sets both together. Rebinding first
 * unregisters the callback from any previous pager.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cyrolia.lib_model.R
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * A scrollable strip of title tabs bound to a ViewPager2: tapping a tab turns the pager, turning
 * the pager selects the tab, and an indicator under the selected tab follows the scroll. With
 * `app:indicator_style="block"` the indicator is a rounded block behind the selected title instead
 * of a line under it.
 */
class SlidingTabLayout2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density
    private val mTabsContainer = LinearLayout(context)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3982F7") }
    private val indicatorRect = RectF()
    /**
     * The line indicator is 16dp wide and 3dp high; at density 3 that is 48 by 9 px.
     */
    private val indicatorWidth = 16 * density
    private val indicatorHeight = 3 * density
    /**
     * Read once from the style attribute: value 1 selects the block, and any other value or no
     * value selects the line.
     */
    private val blockIndicator: Boolean

    private var viewPager: ViewPager2? = null
    private var mCurrentTab = 0
    private var tabSelectListener: OnTabSelectListener? = null
    /** Page at the left of the pager's scroll and how far it is scrolled on; the indicator follows them. */
    private var scrollPosition = 0
    private var scrollOffset = 0f
    private var textSelectColor = Color.parseColor("#333333")
    private var textUnselectColor = Color.parseColor("#999999")
    /**
     * Default size in px, from 14sp; textSelectSize starts equal, so selected and unselected tabs
     * look the same until setTextsize is called.
     */
    private var textSize = 14 * resources.displayMetrics.scaledDensity
    private var textSelectSize = textSize

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // position is the page at the left of the visible range, and positionOffset runs 0..1
            // towards the next page; halfway from page 2 to 3 gives 2 and 0.5, which onDraw
            // interpolates.
            scrollPosition = position
            scrollOffset = positionOffset
            invalidate()
        }

        override fun onPageSelected(position: Int) {
            // Restyles the tabs and resets scrollPosition to the selected page; the next
            // onPageScrolled overwrites it again during a scroll.
            updateTabSelection(position)
            scrollToCurrentTab()
        }
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout2)
        blockIndicator = array.getInt(R.styleable.SlidingTabLayout2_indicator_style, 0) == 1
        array.recycle()
        // Fill viewport stretches the tab row to at least the strip width when the tabs are short;
        // setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw, where the
        // indicator is drawn.
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        setWillNotDraw(false)
        addView(mTabsContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    val tabCount: Int
        get() = mTabsContainer.childCount

    /** Selected tab; setting it selects that tab (and turns a bound pager). */
    var currentTab: Int
        get() = mCurrentTab
        set(value) = setCurrentTab(value, true)

    /** Binds the strip to [pager], one tab per title. */
    fun setViewPager(pager: ViewPager2, titles: Array<String>) {
        // Unregister first, so a previously bound pager no longer moves this strip.
        viewPager?.unregisterOnPageChangeCallback(pageCallback)
        viewPager = pager
        setTitles(titles.asList())
        // Clamped to the title range; with no titles it becomes 0 and no tab exists, so drawing
        // and scrolling find no child and do nothing.
        mCurrentTab = pager.currentItem.coerceIn(0, maxOf(0, titles.size - 1))
        scrollOffset = 0f
        pager.registerOnPageChangeCallback(pageCallback)
        updateTabSelection(mCurrentTab)
    }

    /** Shows [titles] as tabs with no pager bound; taps reach the tab-select listener. */
    fun setNewData(titles: List<String>) {
        viewPager?.unregisterOnPageChangeCallback(pageCallback)
        viewPager = null
        setTitles(titles)
        scrollOffset = 0f
        // The old selection is kept where it still fits; tab 4 with 3 new titles becomes tab 2.
        updateTabSelection(mCurrentTab.coerceIn(0, maxOf(0, titles.size - 1)))
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener?) {
        tabSelectListener = listener
    }

    fun setIndicatorColor(color: Int) {
        indicatorPaint.color = color
        invalidate()
    }

    private fun setTitles(titles: List<String>) {
        mTabsContainer.removeAllViews()
        titles.forEachIndexed { index, title ->
            val tv = TextView(context)
            tv.text = title
            tv.gravity = Gravity.CENTER
            tv.setSingleLine()
            val pad = (10 * density).toInt()
            tv.setPadding(pad, 0, pad, 0)
            // Each listener captures its own index. A tap on another tab selects it and reports
            // onTabSelect; a tap on the current tab only reports onTabReselect.
            tv.setOnClickListener {
                if (index != mCurrentTab) {
                    setCurrentTab(index, true)
                    tabSelectListener?.onTabSelect(index)
                } else tabSelectListener?.onTabReselect(index)
            }
            mTabsContainer.addView(
                tv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    fun setCurrentTab(index: Int, smoothScroll: Boolean = true) {
        // Out-of-range indexes are ignored, so this does nothing before titles are set.
        if (index < 0 || index >= tabCount) return
        // With a pager bound, its onPageSelected later runs updateTabSelection again; without one,
        // the selection is applied only by the next line.
        viewPager?.setCurrentItem(index, smoothScroll)
        updateTabSelection(index)
    }

    /** Like [setCurrentTab], but also re-applies the tab styles and scroll when [index] is already current. */
    fun setCurrentTabForce(index: Int, smoothScroll: Boolean) {
        setCurrentTab(index, smoothScroll)
        // Clears any partial scroll so the indicator sits fully under the tab even if no pager
        // callback follows.
        scrollOffset = 0f
        scrollToCurrentTab()
    }

    /** Scrolls the strip so the current tab sits in the middle where possible. */
    fun scrollToCurrentTab() {
        val tab = mTabsContainer.getChildAt(mCurrentTab) ?: return
        // Puts the tab's middle at the strip's middle; a tab from 300 to 400 in a 360px strip
        // scrolls to 170. smoothScrollTo keeps the result within the scroll range, so the first
        // and last tabs stop at the edges.
        smoothScrollTo(tab.left + tab.width / 2 - width / 2, 0)
    }

    fun getTitleView(index: Int): TextView? = mTabsContainer.getChildAt(index) as? TextView

    /** Shows the image at [url], 14dp high, beside the title of tab [index]: before it when [isLeft], else after it. */
    fun showRightImg(index: Int, url: String, isLeft: Boolean) {
        val tv = getTitleView(index) ?: return
        Glide.with(this).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                val h = (14 * density).toInt()
                // Keeps the image's aspect ratio at the 14dp height; a 60x30 image at 42px high
                // becomes 84px wide. An image without an intrinsic height is drawn square.
                val w = if (resource.intrinsicHeight > 0) resource.intrinsicWidth * h / resource.intrinsicHeight else h
                resource.setBounds(0, 0, w, h)
                // setCompoundDrawables uses the bounds set above and sets all four sides, so any
                // image on the other side of the title is removed.
                if (isLeft) tv.setCompoundDrawables(resource, null, null, null)
                else tv.setCompoundDrawables(null, null, resource, null)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    fun setTextSelectColor(color: Int) {
        textSelectColor = color
        updateTabStyles()
    }

    fun setTextUnselectColor(color: Int) {
        textUnselectColor = color
        updateTabStyles()
    }

    /** Text sizes in px for unselected and selected tabs. */
    fun setTextsize(textSize: Int, textSelectSize: Int) {
        this.textSize = textSize.toFloat()
        this.textSelectSize = textSelectSize.toFloat()
        updateTabStyles()
    }

    private fun updateTabSelection(position: Int) {
        // The indicator's page is set along with the tab, so the indicator jumps to the tab until
        // pager scroll events move it again.
        mCurrentTab = position
        scrollPosition = position
        updateTabStyles()
        invalidate()
    }

    private fun updateTabStyles() {
        for (i in 0 until tabCount) {
            val tv = getTitleView(i) ?: continue
            val selected = i == mCurrentTab
            tv.setTextColor(if (selected) textSelectColor else textUnselectColor)
            // Sizes are applied in px, matching setTextsize and the default computed from sp.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (selected) textSelectSize else textSize)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn when the indicator's page has no tab, for example before any titles are
        // set.
        val tab = mTabsContainer.getChildAt(scrollPosition) ?: return
        // Tab lefts are relative to the tab row, so the row's own left is added to get the
        // indicator's x.
        var center = mTabsContainer.left + tab.left + tab.width / 2f
        var tabWidth = tab.width.toFloat()
        val next = mTabsContainer.getChildAt(scrollPosition + 1)
        if (next != null && scrollOffset > 0f) {
            val nextCenter = mTabsContainer.left + next.left + next.width / 2f
            // Centre and width move linearly towards the next tab; centres 50 and 150 with offset
            // 0.3 give 80.
            center += (nextCenter - center) * scrollOffset
            tabWidth += (next.width - tabWidth) * scrollOffset
        }
        if (blockIndicator) {
            val margin = 6 * density
            // The block spans the interpolated tab width, inset 6dp from top and bottom, and has
            // fully rounded ends because the radius is half its height.
            indicatorRect.set(center - tabWidth / 2, margin, center + tabWidth / 2, height - margin)
            canvas.drawRoundRect(indicatorRect, indicatorRect.height() / 2, indicatorRect.height() / 2, indicatorPaint)
            return
        }
        // The line keeps a fixed width, is centred on the same point and sits on the bottom edge.
        indicatorRect.set(
            center - indicatorWidth / 2, height - indicatorHeight,
            center + indicatorWidth / 2, height.toFloat()
        )
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, indicatorPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // wrap_content height gets a usual tab-bar height
        val hSpec = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) heightMeasureSpec
        else MeasureSpec.makeMeasureSpec((44 * density).toInt(), MeasureSpec.EXACTLY)
        // An exact height from the parent is kept; AT_MOST and UNSPECIFIED are both replaced by
        // 44dp, which is 88px at density 2.
        super.onMeasure(widthMeasureSpec, hSpec)
    }
}
