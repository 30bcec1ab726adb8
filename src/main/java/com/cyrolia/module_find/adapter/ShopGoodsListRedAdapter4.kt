/*
 * Builds each tag of a TagFlowLayout in code as a RoundButton. Each tag wraps its content, uses
 * small text with dp padding and raw pixel margins, and has red text on a transparent rounded
 * shape with a thin outline. Both colours come from the active skin.
 */
package com.cyrolia.module_find.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.module_find.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class ShopGoodsListRedAdapter4(private val thisApply: TagFlowLayout, list: MutableList<String>) : TagAdapter<String>(list) {
    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        val button = RoundButton(thisApply.context)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Clears the flow layout's own padding each time a tag is built, not just once.
        thisApply.setPadding(0, 0, 0, 0)
        // Top and right margins are raw pixels, not dp, unlike the padding set below.
        layoutParams.setMargins(0, 10, 15, 0)
        button.layoutParams = layoutParams
        button.text = t
        button.textSize = 10f
        button.setPadding(SizeUtils.dp2px(5F), SizeUtils.dp2px(2F), SizeUtils.dp2px(5F), SizeUtils.dp2px(2F))
        button.setTextColor(SkinManager.get().getColor(R.color.yellow_E85B46))
        // Stroke width 2 and corner radius 7 are passed without dp conversion, while the fill
        // colour comes from ColorUtils rather than the skin.
        button.setSolidColor(ColorUtils.getColor(R.color.transparent)).setPressedRatio(0f).setStrokeWAndC(2, SkinManager.get().getColor(R.color.color_FFE1DD)).setCornerRadius(7).bundle()
        return button
    }
}
