/*
 * A ViewFlipper that fills itself with one child per adapter item and flips between them every
 * 5000 ms with bottom-to-top slide animations. Auto start is off, so flipping runs only between
 * resumePlay and pausePlay. destroy just stops the flipping.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.ViewFlipper

import com.cyrolia.lib_model.R

/**
 * 自动上下滚动的控件
 */
class VerticalScrollView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): ViewFlipper(context, attrs){
    private var adapter: BaseAdapter?=null

    init{
        init()
    }

    private fun init(){
        // Animations and timing are skipped in the layout editor preview.
        if (!isInEditMode){
            isAutoStart = false
            flipInterval = 5000
            // 设置从下到上翻页的动画效果
            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom)
            outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top)
        }
    }

    /**
     * A null or empty adapter hides the view. Each call appends views without removing the earlier
     * ones.
     */
    fun setAdapter(adapter: BaseAdapter?){
        this.adapter = adapter
        adapter?.let {
            if (it.count < 1){
                visibility = GONE
                return
            }

            visibility = VISIBLE
            for(i in 0 until it.count){
                // The views are created once, with no recycled view passed in. Later changes to
                // the adapter are not reflected.
                addView(it.getView(i, null, this))
            }
        }?:run{
            visibility = GONE
        }
    }

    //暂停自动滚动
    fun pausePlay(){
        stopFlipping()
    }

    //重新开始自动滚动
    fun resumePlay(){
        startFlipping()
    }

    fun destroy(){
        pausePlay()
    }
}
