/*
 * Binds purchase-option rows. An optional icon loaded by Glide is placed inline before the title,
 * and price fields are filled only for items that are not free. The Glide target for the icon is
 * kept in the title view's tag, so each bind can cancel the previous row's load before starting
 * its own.
 */
package com.cyrolia.lib_model.adapter

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.find.ItemDoubleBuyBean
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.widget.CenterImageSpan
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

class DoubleBuyAdapter : BaseQuickAdapter<ItemDoubleBuyBean, BaseViewHolder>(R.layout.item_double_buy) {
    override fun convert(holder: BaseViewHolder, item: ItemDoubleBuyBean) {

        // Clearing the old target stops a slow load for a recycled holder from writing a stale
        // title into this row.
        val tvName = holder.getView<TextView>(R.id.tv_name)
        (tvName.tag as? SimpleTarget<*>)?.let { Glide.with(context).clear(it) }
        tvName.tag = null
        if (item.img.checkNotEmpty()) {
            val target = object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    val size = SizeUtils.dp2px(13f)
                    // The width is scaled to keep the icon's aspect ratio at a 13 dp height. If
                    // size is 39 px, a 40×20 drawable gets 39 * 40 / 20 = 78 px, in integer
                    // arithmetic.
                    val destWidth = size * resource.intrinsicWidth / resource.intrinsicHeight
                    resource.setBounds(0, 0, destWidth, size)
                    val imgSpan = CenterImageSpan(resource, ImageSpan.ALIGN_BASELINE)
                    val create = SpanUtils()
                            .append("  ")
                            .append(item.title)
                            .create()
                    // The span covers only the first of the two leading spaces, so the icon
                    // replaces it and the second space separates the icon from the title.
                    create.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.getView<TextView>(R.id.tv_name).text = create
                }

                // If the icon fails to load, the plain title is shown, so the row is never left
                // without a name.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    holder.setText(R.id.tv_name, item.title)
                }
            }
            tvName.tag = target
            Glide.with(context)
                    .load(item.img)
                    .into(target)
        } else {
            holder.setText(R.id.tv_name, item.title)
        }
        // An is_free of exactly "1" passes true to setGone for the price block and the centre
        // line. Any other value passes false and fills both prices.
        if (item.is_free == "1") {
            holder.setGone(R.id.ll_right, true)
            holder.setGone(R.id.tv_line_center, true)

        } else {
            holder.setGone(R.id.ll_right, false)
            holder.setGone(R.id.tv_line_center, false)
            holder.setText(R.id.tv_price, item.price)
            holder.setText(R.id.tv_original_price, item.original_price)
            // Assigning flags replaces all of the paint's flags with strike-through alone.
            holder.getView<TextView>(R.id.tv_original_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }

        holder.setText(R.id.tv_des, item.desc)
        holder.setText(R.id.tv_prompt, item.prompt)
        // The prompt's visibility follows the result of checkEmpty on the prompt text.
        holder.setGone(R.id.tv_prompt, item.prompt.checkEmpty())


    }
}
