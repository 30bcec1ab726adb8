/*
 * Builds and shows a focusable bottom popup whose content is inflated from a layout and, when that
 * layout holds the list view, filled with address rows. The Builder collects settings through
 * chained setters, and build() turns them into the window in a fixed order: inflate, create the
 * window, apply focus, touch, background and animation, fill the list, wire the close view, hand
 * the content to the caller's listener, then apply dimming if enabled. build() shows nothing
 * itself; showAsBottom is called afterwards to display the window.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.adapter.AdapterShopPopAddress
import com.cyrolia.lib_model.bean.find.AddressData

/**
 * Bottom popup that lists the parcels of an order (one per delivery address, with its quantity)
 * for the buyer to confirm. The caller wires the pay button through [Builder.setViewOnClickListener].
 */
class ShopSureAddressWindow private constructor(contentView: View, width: Int, height: Int) :
    PopupWindow(contentView, width, height) {

    /** Lifts the popup from the bottom of the window that holds [parent]. */
    fun showAsBottom(parent: View) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    class Builder {
        private var layoutResId = R.layout.pop_shop_address
        private var width = ViewGroup.LayoutParams.MATCH_PARENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var drawable: Drawable? = null
        private var outsideTouchable = true
        private var darkEnable = false
        private var darkAlpha = 1f
        /**
         * -1 means keep the window's default animation; build() applies a style only when one was
         * set.
         */
        private var animationStyle = -1
        private var addressList: List<AddressData> = emptyList()
        private var viewListener: ((ShopSureAddressWindow, View, Int) -> Unit)? = null

        fun setView(layoutResId: Int) = apply { this.layoutResId = layoutResId }

        fun setSize(width: Int, height: Int) = apply { this.width = width; this.height = height }

        fun setBackgroundDrawable(drawable: Drawable?) = apply { this.drawable = drawable }

        fun setOutsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }

        fun setBackgroundDarkEnable(darkEnable: Boolean) = apply { this.darkEnable = darkEnable }

        /** Window alpha while the popup shows; values outside 0..1 fall back to 0.7. */
        fun setBackgroundAlpha(alpha: Float) = apply { darkAlpha = alpha }

        fun setAnimationStyle(style: Int) = apply { animationStyle = style }

        fun setAddressData(list: List<AddressData>) = apply { addressList = list }

        /** Called once after the content is inflated: (window, content view, layout id). */
        fun setViewOnClickListener(lis: (ShopSureAddressWindow, View, Int) -> Unit) =
            apply { viewListener = lis }

        fun build(context: Context): ShopSureAddressWindow {
            // With a null parent the root's layout params are not applied, so the popup size comes
            // from width and height instead.
            val contentView = LayoutInflater.from(context).inflate(layoutResId, null)
            val window = ShopSureAddressWindow(contentView, width, height)
            window.isFocusable = true
            window.isOutsideTouchable = outsideTouchable
            // An empty ColorDrawable stands in when no drawable was set, so the window always gets
            // a background.
            window.setBackgroundDrawable(drawable ?: ColorDrawable())
            if (animationStyle != -1) window.animationStyle = animationStyle

            // Both lookups use ?., so a custom layout from setView without these ids still builds,
            // just without the list or the close button.
            contentView.findViewById<RecyclerView>(R.id.rv_pop_address)?.let {
                it.layoutManager = LinearLayoutManager(context)
                val adapter = AdapterShopPopAddress()
                // The address list defaults to empty, so the list shows no rows when
                // setAddressData was not called.
                adapter.setNewData(addressList)
                it.adapter = adapter
            }
            contentView.findViewById<View>(R.id.iv_pop_close)?.setOnClickListener { window.dismiss() }
            // Runs after the list and the close button are set up, so the listener can find those
            // views and change them; the layout id lets it tell layouts apart.
            viewListener?.invoke(window, contentView, layoutResId)

            // Dimming is set last, once the window is fully configured, and only when enabled; the
            // alpha is 1 unless setBackgroundAlpha changed it.
            if (darkEnable) CommonPopWindow.dimWhileShowing(window, context, darkAlpha)
            return window
        }
    }

    companion object {
        /**
         * Lets Java callers write ShopSureAddressWindow.newBuilder().
         */
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
