/*
 * Builds a header bar from an inflated layout holding a scan icon, a search box and a vertically
 * scrolling ticker, and reports taps on the first two through one listener. setData either hides
 * the ticker for a null or empty list, or shows it and fills it with the titles of at most five ad
 * items. The titles are supplied through an adapter that is built anew on each setData call, after
 * which playback is resumed.
 */
package com.cyrolia.lztz.ui.widget.home

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.widget.VerticalScrollView2
import com.cyrolia.lib_model.widget.layout.XUILinearLayout

class QHomeSearchLayout : RelativeLayout {
    var mContext: Context? = null
    private var mStQHomeSearch: VerticalScrollView2? = null
    /**
     * The Boolean argument is true for a tap on the search box and false for a tap on the scan
     * icon.
     */
    private var mSearchAndScanClickListener: ((search: Boolean) -> Unit)? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Every constructor ends here, so mContext is set before initView uses it to inflate the
     * layout and create ticker rows.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        initView()
    }

    fun setSearchAndScanClickListener(click: ((search: Boolean) -> Unit)?) {
        mSearchAndScanClickListener = click
    }

    private fun initView() {
        // The view is inflated without a parent, so its layout params are set by hand before
        // addView attaches it.
        val view = View.inflate(mContext, R.layout.layout_q_home_ad_tips, null)
        mStQHomeSearch = view.findViewById(R.id.st_q_home_search) as VerticalScrollView2
        val mLayoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.layoutParams = mLayoutParams

        // The listener field is read at tap time, so a listener set after construction still takes
        // effect, and taps do nothing while it is null.
        view.findViewById<ImageView>(R.id.iv_q_home_scan).clickWithTrigger { mSearchAndScanClickListener?.invoke(false) }
        view.findViewById<XUILinearLayout>(R.id.xll_q_home_search).clickWithTrigger { mSearchAndScanClickListener?.invoke(true) }
        addView(view)
    }

    fun setData(itemAdBeans: List<ItemAdBean>?) {
        // Null and empty lists both only hide the ticker; an adapter set by an earlier call stays
        // attached.
        if (itemAdBeans.isNullOrEmpty()) {
            mStQHomeSearch?.gone()
        } else {
            mStQHomeSearch?.visible()

            // For a list of 8 items, indexes 0 to 4 are copied, so the ticker shows 5 titles; a
            // list of 5 or fewer is passed on unchanged.
            if (itemAdBeans.size > 5) {
                val list = mutableListOf<ItemAdBean>()
                itemAdBeans.forEachIndexed { index, itemAdBean ->
                    if (index < 5) {
                        list.add(itemAdBean)
                    }
                }
                setAdapter(list)
            } else {
                setAdapter(itemAdBeans)
            }

            mStQHomeSearch?.resumePlay()
        }
    }

    private fun setAdapter(list: List<ItemAdBean>) {
        // The adapter reads the given list directly, so changes made to that list later show up
        // without any change notice.
        mStQHomeSearch?.setAdapter(object : BaseAdapter() {
            override fun getCount() = list.size

            override fun getItem(position: Int): ItemAdBean = list[position]

            // Positions double as ids, so an id names an item only while the list stays unchanged.
            override fun getItemId(position: Int): Long = position.toLong()

            override fun getView(index: Int, convertView: View?, parent: ViewGroup?): View {
                var textView: TextView
                // New rows are plain TextViews styled once here; a recycled row is reused as it
                // is, and only its text is replaced.
                if (convertView == null) {
                    textView = TextView(mContext)
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // The 10 dp start margin is converted to pixels for the current screen
                    // density.
                    layoutParams.marginStart = SizeUtils.dp2px(10f)
                    textView.maxLines = 1
                    textView.ellipsize = TextUtils.TruncateAt.END
                    textView.layoutParams = layoutParams
                    textView.gravity = Gravity.CENTER_VERTICAL
                    textView.textSize = 14f
                    // The colour is read from the skin manager only when a row is created, so
                    // recycled rows keep the colour from that moment.
                    textView.setTextColor(SkinManager.get().getColor(R.color.gray_cccccc))
                } else
                    textView = convertView as TextView

                textView.text = getItem(index).title
                return textView
            }

        })
    }
}
