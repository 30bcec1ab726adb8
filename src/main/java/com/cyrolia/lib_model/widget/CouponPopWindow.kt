/*
 * build inflates the layout, fills two adapters, wires the tab texts and the close and confirm
 * clicks, calls the optional view listener, and finally dims the activity when asked. The tab
 * texts switch which adapter the single RecyclerView shows. Both adapters live as long as the
 * popup, so a choice made in the usable list survives switching tabs.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.adapter.PopCouponUnUseAdapter
import com.cyrolia.lib_model.adapter.PopCouponUseAdapter
import com.cyrolia.lib_model.bean.find.CouponItemBean

/**
 * Bottom popup with two lists: the coupons usable on this order (one may be chosen) and the ones
 * that are not. The confirm button hands the chosen coupon, or null for none, to the submit
 * listener and closes the popup.
 */
class CouponPopWindow private constructor(contentView: View, width: Int, height: Int) :
    PopupWindow(contentView, width, height) {

    /**
     * Every setter returns the Builder, and the values are read only in build, so the setters can
     * be called in any order.
     */
    class Builder {
        private var layoutResId = R.layout.pop_coupon
        private var width = ViewGroup.LayoutParams.MATCH_PARENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var drawable: Drawable? = null
        private var outsideTouchable = true
        private var darkEnable = false
        private var darkAlpha = 1f
        private var useList: MutableList<CouponItemBean> = mutableListOf()
        private var unUseList: MutableList<CouponItemBean> = mutableListOf()
        private var nowCoupon: CouponItemBean? = null
        private var submitListener: ((CouponItemBean?) -> Unit)? = null
        private var viewListener: ((CouponPopWindow, View, Int) -> Unit)? = null

        fun setView(layoutResId: Int) = apply { this.layoutResId = layoutResId }

        fun setSize(width: Int, height: Int) = apply { this.width = width; this.height = height }

        fun setBackgroundDrawable(drawable: Drawable?) = apply { this.drawable = drawable }

        fun setOutsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }

        fun setBackgroundDarkEnable(darkEnable: Boolean) = apply { this.darkEnable = darkEnable }

        /** Window alpha while the popup shows; values outside 0..1 fall back to 0.7. */
        fun setBackgroundAlpha(alpha: Float) = apply { darkAlpha = alpha }

        /** Called once after the content is inflated: (window, content view, layout id). */
        fun setViewOnClickListener(lis: (CouponPopWindow, View, Int) -> Unit) =
            apply { viewListener = lis }

        /**
         * A null list becomes an empty one, so its tab shows a count of 0.
         */
        fun setUseCoupon(list: MutableList<CouponItemBean>?) = apply { useList = list ?: mutableListOf() }

        fun setUnUseCoupon(list: MutableList<CouponItemBean>?) = apply { unUseList = list ?: mutableListOf() }

        /** The coupon applied now; it starts out chosen in the usable list. */
        fun setNowCoupon(coupon: CouponItemBean?) = apply { nowCoupon = coupon }

        fun setSubmitClickLis(lis: (CouponItemBean?) -> Unit) = apply { submitListener = lis }

        fun build(context: Context): CouponPopWindow {
            val contentView = LayoutInflater.from(context).inflate(layoutResId, null)
            val window = CouponPopWindow(contentView, width, height)
            // Being focusable lets the popup take key input such as back.
            window.isFocusable = true
            window.isOutsideTouchable = outsideTouchable
            // A background is always set; it is an empty ColorDrawable when none is given.
            window.setBackgroundDrawable(drawable ?: ColorDrawable())
            window.animationStyle = R.style.anim_pop_in_out

            // Marks the current coupon by matching id, writing to the caller's own list objects;
            // with no current coupon, every item is cleared.
            useList.forEach { it.isOpen = nowCoupon != null && it.id == nowCoupon?.id }
            val useAdapter = PopCouponUseAdapter()
            useAdapter.setNewData(useList)
            val unUseAdapter = PopCouponUnUseAdapter()
            unUseAdapter.setNewData(unUseList)

            val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_coupon)
            recyclerView.layoutManager = LinearLayoutManager(context)
            val tvUse = contentView.findViewById<TextView>(R.id.tv_coupon_use)
            val tvUnUse = contentView.findViewById<TextView>(R.id.tv_coupon_un_use)
            // The counts are read only here, so later changes to the lists do not update them.
            tvUse.text = "可用优惠券(${useList.size})"
            tvUnUse.text = "不可用优惠券(${unUseList.size})"
            val showUsable = { usable: Boolean ->
                recyclerView.adapter = if (usable) useAdapter else unUseAdapter
                tvUse.setTextColor(if (usable) SELECTED else NORMAL)
                tvUnUse.setTextColor(if (usable) NORMAL else SELECTED)
            }
            showUsable(true)
            tvUse.setOnClickListener { showUsable(true) }
            tvUnUse.setOnClickListener { showUsable(false) }

            contentView.findViewById<View>(R.id.iv_coupon_close).setOnClickListener { window.dismiss() }
            contentView.findViewById<View>(R.id.tv_coupon_submit).setOnClickListener {
                // The coupon comes from the usable adapter whichever tab is showing; the close
                // button dismisses without calling the listener.
                submitListener?.invoke(useAdapter.getSelectCoupon())
                window.dismiss()
            }
            // Runs after all the clicks are wired, so it can replace them.
            viewListener?.invoke(window, contentView, layoutResId)

            // dimWhileShowing replaces the popup's dismiss listener, so a dismiss listener set
            // inside the view listener is lost when dimming is on.
            if (darkEnable) CommonPopWindow.dimWhileShowing(window, context, darkAlpha)
            return window
        }
    }

    companion object {
        private val SELECTED = Color.parseColor("#3982F7")
        private val NORMAL = Color.parseColor("#666666")

        @JvmStatic
        fun newBuilder() = Builder()
    }
}
