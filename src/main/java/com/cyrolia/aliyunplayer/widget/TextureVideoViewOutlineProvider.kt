/*
 * Gives a view a rounded-rectangle outline spanning its full size, converting the dp radius in
 * mRadius to pixels each time the outline is requested.
 */
package com.cyrolia.aliyunplayer.widget

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

import com.blankj.utilcode.util.SizeUtils

class TextureVideoViewOutlineProvider(r: Float) : ViewOutlineProvider(){

    var mRadius = r

    override fun getOutline(view: View?, outline: Outline?) {
        var rect = Rect(0,
            0,
            view?.width ?: 0,
            view?.height ?: 0)
        outline?.setRoundRect(rect, SizeUtils.dp2px(mRadius).toFloat())
    }
}
