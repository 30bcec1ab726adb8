/*
 * Builds the home search bar by inflating one layout into this RelativeLayout: a scan icon, a
 * search box and a vertical scroller of ad titles. The constructor calls initView, so the child
 * views exist before setData or the listener setter is used. Both taps go to one callback, which
 * is read when the tap happens, so it can be set before or after construction. setData hides the
 * scroller for null or empty input; otherwise it installs a fresh adapter over at most five items
 * and resumes scrolling.
 */
package com.brivero.lztz.ui.widget.home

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

/**
 * 首页搜索栏：扫码、搜索入口及滚动广告标题
 */
class QHomeSearchLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    lateinit var mContext: Context
    private var mStQHomeSearch: VerticalScrollView2? = null
    /**
     * Receives false from the scan icon and true from the search box; while null, taps do nothing.
     */
    private var mSearchAndScanClickListener : ((scan: Boolean) -> Unit)? = null

    init {
        mContext = context
        initView()
    }
    fun setSearchAndScanClickListener(click: ((scan: Boolean) -> Unit)?){
        mSearchAndScanClickListener = click;
    }

    private fun initView() {
        val view = inflate(mContext, R.layout.layout_q_home_ad_tips, null)
        mStQHomeSearch = view.findViewById(R.id.st_q_home_search)
        // Inflating with a null root leaves the view without layout params, so they are set here
        // to make it fill this layout.
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        //扫码
        view.findViewById<ImageView>(R.id.iv_q_home_scan).clickWithTrigger {
            mSearchAndScanClickListener?.invoke(false)
        }

        view.findViewById<XUILinearLayout>(R.id.xll_q_home_search).clickWithTrigger {
            mSearchAndScanClickListener?.invoke(true)
        }
        addView(view)
    }

    fun setData(list: List<ItemAdBean>?) {
        if (!list.isNullOrEmpty()) {
            mStQHomeSearch?.visible()
            // Only the first five items are kept: 8 items keep indices 0 to 4, while exactly 5
            // pass through unchanged.
            if (list.size > 5) {
                val list1 = mutableListOf<ItemAdBean>()
                list.forEachIndexed { index, itemAdBean ->
                    if (index < 5) {
                        list1.add(itemAdBean)
                    }
                }
                setAdapter(list1)
            } else {
                setAdapter(list)
            }
            // Runs only after the new adapter is in place and only when there is something to
            // show.
            this@QHomeSearchLayout.mStQHomeSearch?.resumePlay()
        } else {
            mStQHomeSearch?.gone()
        }
    }

    private fun setAdapter(list: List<ItemAdBean>) {
        // Each call replaces the adapter with a new one that reads the given list by index.
        mStQHomeSearch?.adapter = object : BaseAdapter() {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                var itemView: TextView? = null;
                // A new TextView is built only when nothing is recycled: single line, ellipsized
                // at the end, 10dp start margin, 14sp text, with the colour taken from the skin
                // manager.
                if (convertView == null) {
                    itemView = TextView(mContext);
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    );
                    params.marginStart = SizeUtils.dp2px(10f);
                    itemView.maxLines = 1;
                    itemView.ellipsize = TextUtils.TruncateAt.END;
                    itemView.layoutParams = params;
                    itemView.gravity = Gravity.CENTER_VERTICAL;
                    itemView.textSize = 14f;
                    itemView.setTextColor(SkinManager.get().getColor(R.color.gray_cccccc))
                } else {
                    // The cast holds because this adapter only ever creates TextViews.
                    itemView = convertView as TextView;
                }
                // The title is set on new and recycled views alike, so a reused row never keeps an
                // old title.
                itemView.text = getItem(position).title
                return itemView;
            }

            override fun getItem(position: Int): ItemAdBean {
                return list[position]
            }

            // The position is used as the id, so ids are not stable across data changes.
            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getCount(): Int {
                return list.size
            }
        }
    }


}
