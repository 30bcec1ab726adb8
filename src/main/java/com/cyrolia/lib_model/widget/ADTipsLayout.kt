/*
 * Shows a list of ad images in a scrolling tips view inflated from layout_tiku_ad_tips, and hides
 * itself when given no ads. The constructors inflate the layout and look up scroll_tips, so it is
 * set before setData can run. setData stores the list, attaches a new adapter over it and calls
 * resumePlay. Each row is a rounded image loaded with Glide, and a click passes that ad's and_url
 * to ADJumpUtils.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.ADJumpUtils

class ADTipsLayout : RelativeLayout {
    var mContext:Context? = null
    lateinit var scroll_tips:VerticalScrollView2

    /**
     * Starts empty and is replaced whole by setData; the adapter reads it by position on every
     * call.
     */
    private var mList:List<ItemAdBean> = ArrayList()



    private fun initView() {
        val lookContent = View.inflate(mContext, R.layout.layout_tiku_ad_tips, null)
        scroll_tips = lookContent.findViewById(R.id.scroll_tips)
        addView(lookContent)
    }

    private fun setAdapter(){
        scroll_tips.setAdapter(object :BaseAdapter(){
            override fun getCount(): Int = mList.size

            override fun getItem(position: Int)= mList[position]

            override fun getItemId(position: Int)=position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                // Reuses a recycled row when one is given; the cast holds because getView only
                // ever returns RoundedImageView rows.
                val viewholder=convertView as RoundedImageView? ?: RoundedImageView(mContext).apply {
                    scaleType=ImageView.ScaleType.FIT_XY
                }
                viewholder.cornerRadius =12f
                Glide.with(viewholder).load(mList[position].img_url).apply(GlideHelp.tikuBannerOptions()).into(viewholder)
                // The bean is read when the click happens, from whatever mList holds at that
                // moment.
                viewholder.setOnClickListener{
                    val bean = mList[position]
                    mContext?.let { ADJumpUtils.jumpActivityNew(bean.and_url, "1", it) }
                }
               return viewholder
            }

        })
    }


    fun setData(mList: List<ItemAdBean>) {
        // An empty list only hides the view; the previous list and adapter are left in place.
        if (mList.isNotEmpty()) {
            visibility=View.VISIBLE
            this.mList = mList
            // A fresh adapter is built on each non-empty call instead of notifying the old one.
            setAdapter()
            scroll_tips.resumePlay()
        } else {
            visibility=View.GONE
        }
    }

    constructor(context: Context?) : this(context,null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs,0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initView()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }
}
