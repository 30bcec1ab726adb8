/*
 * Shows a menu of ad items in a `RecyclerView` backed by `TiKuHomeMenuAdapter` and hands a tapped
 * item's `and_url` and `type` to `ADJumpUtils.jumpActivityNew`. Taps are ignored if repeated
 * within a second or if `UserUtils.isLogin()` returns false. Callers fill it with `setData` and
 * refresh it with `notifity`.
 */
package com.cyrolia.module_tiku_online.widget.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.util.ADJumpUtils
import com.cyrolia.lib_model.util.AntiShake
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.library.adapter.base.ext.grid
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.TiKuHomeMenuAdapter

class TiKuHomeMenuLayout : RelativeLayout {
    val antiShake = AntiShake()
    var mContext: Context? = null
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context,
        attrs,defStyleAttr) {
        this.mContext = context
        initView()
    }

    /**
     * The initializer runs before `initView`, which replaces this instance with the one attached
     * to the list.
     */
    var mAdapter = TiKuHomeMenuAdapter()

    private fun initView(){
        val view = View.inflate(mContext, R.layout.layout_tiku_home_menu, null)
        val rv_list = view.findViewById<RecyclerView>(R.id.rv_list)
        rv_list.grid(4)
        mAdapter = TiKuHomeMenuAdapter()
        rv_list.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, _, position ->
            // Ignore repeated clicks within one second
            if (antiShake.check(mContext, 1000)) return@setOnItemClickListener
            // Adapter items must be `ItemAdBean`, or this cast throws.
            val item = adapter.getItem(position) as ItemAdBean
            // With no user logged in, isLogin() opens the login screen instead.
            if (mContext != null && UserUtils.isLogin()) {
                mContext?.let { ADJumpUtils.jumpActivityNew(item.and_url, item.type, it) }
            }
        }
        addView(view)
    }

    fun setData(list: List<ItemAdBean>){
        // Replaces the adapter's contents with the given list.
        mAdapter.setList(list)
    }

    fun notifity(){
        mAdapter.notifyDataSetChanged()
    }


}
