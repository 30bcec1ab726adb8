/*
 * Converts design sizes into pixels for the current screen. dp360ToPx scales a dp value from a
 * 360dp-wide design to the real width. The getConvert methods keep sizes as given in portrait and,
 * in landscape, scale them against a 767dp design height.
 */
package com.cyrolia.lib_model.util

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

object MyScreenUtils {
    private fun dp360ToDp(dp360: Float): Float {
        val screenWidthDp: Int = screenWidthDp()
        // Example: on a 411dp-wide screen, 100 becomes about 114.2 dp.
        return dp360 * screenWidthDp / 360
    }

    fun dp360ToPx(dp: Float): Int {
        return SizeUtils.dp2px(dp360ToDp(dp))
    }

    private fun screenWidthDp(): Int {
        return (ScreenUtils.getScreenWidth() / ScreenUtils.getScreenDensity()).toInt()
    }

    /**
     * 横屏时按屏幕高度等比换算高度
     * @param height 高度
     */
    fun getConvertHeight(height: Float): Int {
        return if (ScreenUtils.isPortrait()) { // 竖屏保持原样
            SizeUtils.dp2px(height)
        } else {
            // Example: in landscape, a screen height of 360dp and height 100 give 360 × 100 / 767
            // ≈ 46.9 dp before conversion to px.
            SizeUtils.dp2px(
                SizeUtils.px2dp(ScreenUtils.getScreenHeight().toFloat()) * (height * 100f / 767 / 100)
            )
        }
    }

    /**
     * In landscape the width keeps its ratio to height, applied to the converted height in px.
     */
    fun getConvertWidthByHeight(width: Float, height: Float): Int {
        return if (ScreenUtils.isPortrait()) { // 竖屏保持原样
            SizeUtils.dp2px(width)
        } else {
            (getConvertHeight(height) * (width * 100 / height / 100)).toInt()
        }
    }

    fun getConvertFontSize(fontSize: Int): Int {
        // In landscape the font is converted to px, taken as a share of 767dp, applied to the
        // screen height in px and converted back to sp.
        return if (!ScreenUtils.isPortrait()) {
            SizeUtils.px2sp(ScreenUtils.getScreenHeight() * (SizeUtils.sp2px(
                fontSize.toFloat()
            ) * 100f / SizeUtils.dp2px(767f) / 100))
        } else {
            fontSize
        }
    }

    fun getDialogWidth(): Int {
        return SizeUtils.dp2px(375f)
    }
}
