/*
 * Applies day or night styling to several tab-strip widgets, shows star ratings and takes view
 * snapshots, each as a stateless call on a singleton object. Every tab method first reads
 * NightModeUtil.isNightMode() to pick colors. It then walks the title views from 0 to tabCount - 1
 * and makes only the one at position bold, so callers must call it again whenever the selected tab
 * or the night mode changes. The question-bank variant also rewrites title texts from a parallel
 * tab list, and the segment variant writes private fields by reflection.
 */
package com.cyrolia.lib_model.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.SlidingTabLayout
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineTabInfo
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.widget.SlidingTabLayout2

object CommonUtils {
    /**
     * Selected and unselected text get the same color, so only the bold typeface and the two sizes
     * mark the current tab; a null tab makes the call do nothing.
     */
    fun setTabStyle(tab: SlidingTabLayout2?, position: Int) {
        if (tab != null) {
            if (NightModeUtil.isNightMode()) {
                tab.setTextSelectColor(Color.parseColor("#999999"))
                tab.setTextUnselectColor(Color.parseColor("#999999"))
            } else {
                tab.setTextSelectColor(Color.parseColor("#000000"))
                tab.setTextUnselectColor(Color.parseColor("#000000"))
            }
            val tabCount = tab.tabCount
            // Both sizes go through dp2px, so they are pixel values that scale with screen
            // density, e.g. 30 and 34 px at a density of 2.
            tab.setTextsize(SizeUtils.dp2px(15f), SizeUtils.dp2px(17f))
            // A position outside 0 until tabCount matches no index, so every title is left in the
            // normal typeface.
            for (i in 0 until tabCount) {
                val titleView = tab.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }
            }
        }
    }

    /**
     * Same flow for SlidingTabLayout, but the sizes are set directly on each title TextView, 17
     * for the selected one and 15 for the others, in the sp units that TextView.textSize uses.
     */
    fun setTabStyle(tab: SlidingTabLayout?, position: Int) {
        if (tab != null) {
            if (NightModeUtil.isNightMode()) {
                tab.setTextSelectColor(Color.parseColor("#999999"))
                tab.setTextUnselectColor(Color.parseColor("#999999"))
            } else {
                tab.setTextSelectColor(Color.parseColor("#333333"))
                tab.setTextUnselectColor(Color.parseColor("#333333"))
            }
            val tabCount = tab.tabCount
            for (i in 0 until tabCount) {
                val titleView = tab.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        titleView.textSize = 17f
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        titleView.textSize = 15f
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    // Every title, selected or not, is also passed to SkinManager with the
                    // black_000000 color resource, after the tab-level colors above have been set.
                    SkinManager.get().setTextViewColor(titleView, R.color.black_000000)
                }
            }
        }
    }

    /**
     * 线上题库
     */
    fun setTiKuTabStyle(tab: SlidingTabLayout2?, position: Int, tabList: List<TiKuOnlineTabInfo>) {
        // Besides styling, the selected title shows check_title run through emptyWithDefault with
        // short_title, and every other title shows short_title, so moving the selection switches
        // the text back; tabList is read by the same index as the tab strip.
        if (tab != null) {
            if (NightModeUtil.isNightMode()) {
                tab.setTextSelectColor(Color.parseColor("#999999"))
                tab.setTextUnselectColor(Color.parseColor("#999999"))
            } else {
                tab.setTextSelectColor(Color.parseColor("#000000"))
                tab.setTextUnselectColor(Color.parseColor("#000000"))
            }
            val tabCount = tab.tabCount
            tab.setTextsize(SizeUtils.dp2px(15f), SizeUtils.dp2px(17f))
            for (i in 0 until tabCount) {
                val titleView = tab.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        // Tabs past the end of tabList keep whatever text they already had and
                        // only get their typeface changed.
                        if (tabList.size > i) {
                            val check_title: String? = tabList[i].check_title
                            val short_title: String = tabList[i].short_title
                            titleView.text = check_title.emptyWithDefault(short_title)
                        }
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        if (tabList.size > i) {
                            val short_title: String? = tabList[i].short_title
                            titleView.text = short_title
                        }
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }
            }
        }
    }

    /**
     * Night mode gives dark selected text, white unselected text and a black bar and stroke; day
     * mode reverses these, while the indicator color is the same in both.
     */
    fun setTabStyle(tab: SegmentTabLayout?) {
        if (tab != null) {
            if (NightModeUtil.isNightMode()) {
                tab.setTextSelectColor(Color.parseColor("#333333"))
                tab.setTextUnselectColor(Color.parseColor("#ffffff"))
                tab.setIndicatorColor(Color.parseColor("#3982f7"))
                // The bar and stroke colors are written into private fields by reflection; if a
                // field is missing or the write fails, the exception is printed and the bar keeps
                // its old colors while the text and indicator colors still apply.
                try {
                    val mBarStrokeColor =
                        SegmentTabLayout::class.java.getDeclaredField("mBarStrokeColor")
                    mBarStrokeColor.isAccessible = true
                    mBarStrokeColor.set(tab, Color.parseColor("#000000"))
                    val mBarColor = SegmentTabLayout::class.java.getDeclaredField("mBarColor")
                    mBarColor.isAccessible = true
                    mBarColor.set(tab, Color.parseColor("#000000"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A redraw is requested because the reflective field writes go around any setter
                // that would trigger one.
                tab.invalidate()
            } else {
                tab.setTextSelectColor(Color.parseColor("#FFFFFF"))
                tab.setTextUnselectColor(Color.parseColor("#333333"))
                tab.setIndicatorColor(Color.parseColor("#3982f7"))
                try {
                    val mBarStrokeColor =
                        SegmentTabLayout::class.java.getDeclaredField("mBarStrokeColor")
                    mBarStrokeColor.isAccessible = true
                    mBarStrokeColor.set(tab, Color.parseColor("#ffffff"))
                    val mBarColor = SegmentTabLayout::class.java.getDeclaredField("mBarColor")
                    mBarColor.isAccessible = true
                    mBarColor.set(tab, Color.parseColor("#ffffff"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                tab.invalidate()
            }
        }
    }

    /**
     * Maps difficulty to yellow stars in reverse order: above 95 gives one yellow star, above 80
     * two, above 60 three, above 30 four, and anything else, including negatives and NaN, five.
     * The thresholds are strict, e.g. 85 lights only star_1 and star_2, and exactly 95 also gives
     * two. Every branch sets all five views, so a reused view never keeps an old star.
     */
    fun setTiKuStar(
        difficulty: Float, star_1: ImageView, star_2: ImageView, star_3: ImageView,
        star_4: ImageView, star_5: ImageView
    ) {
        when {
            difficulty > 95 -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary)
            }
            difficulty > 80 -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary)
            }
            difficulty > 60 -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary)
            }
            difficulty > 30 -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary)
            }
            else -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_yellow)
            }
        }
    }

    /**
     * 得到View的Bitmap
     */
    fun viewConversionBitmap(v: View): Bitmap {
        // Uses the view's current laid-out width and height, so the view must already have a size;
        // a width or height of zero makes Bitmap.createBitmap throw.
        val w = v.width
        val h = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.TRANSPARENT)
        // layout puts the view at the origin with its current size, so draw paints into the bitmap
        // starting from its top-left corner.
        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }
}
