/*
 * Builds each tag of a TagFlowLayout in code as a RoundButton showing the text inside curly
 * quotes. Each tag has orange text on a filled light background taken from the skin, and a 2 dp
 * corner radius. It has no outline.
 */
package com.cyrolia.module_find.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.blankj.utilcode.util.SizeUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.module_find.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class ShopGoodsListRedAdapter5(private val thisApply: TagFlowLayout, list: MutableList<String>) : TagAdapter<String>(list) {
    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        val button = RoundButton(thisApply.context)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Resets the flow layout's own padding each time a tag is built.
        thisApply.setPadding(0, 0, 0, 0)
        // Margins are raw pixels, while padding and corner radius below are converted from dp.
        layoutParams.setMargins(0, 10, 15, 0)
        button.layoutParams = layoutParams
        // The template wraps the tag in curly quotes, so abc shows as “abc”, and a null tag shows
        // as “null”.
        button.text = "“$t”"
        button.textSize = 10f
        button.setPadding(SizeUtils.dp2px(5F), SizeUtils.dp2px(2F), SizeUtils.dp2px(5F), SizeUtils.dp2px(2F))
        button.setTextColor(SkinManager.get().getColor(R.color.color_FB8019))
        button.setSolidColor(SkinManager.get().getColor(R.color.color_fef4eb)).setCornerRadius(SizeUtils.dp2px(2F))
                .setPressedRatio(0f).bundle()
        return button
    }
}
