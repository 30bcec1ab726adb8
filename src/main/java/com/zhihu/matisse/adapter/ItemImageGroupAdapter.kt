/*
 * Shows one album cover thumbnail per Album row through the image engine held in SelectionSpec.
 * The placeholder drawable is read once from the theme when the adapter is created and reused for
 * every row.
 */
package com.zhihu.matisse.adapter

import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.zhihu.matisse.R
import com.zhihu.matisse.internal.entity.Album
import com.zhihu.matisse.internal.entity.SelectionSpec

class ItemImageGroupAdapter :
    BaseQuickAdapter<Album, BaseViewHolder>(R.layout.adapter_image_group_item) {

    private var mPlaceholder: Drawable? = null

    init {
        // The TypedArray is recycled right after the drawable is read.
        val ta: TypedArray = context.theme.obtainStyledAttributes(intArrayOf(R.attr.album_thumbnail_placeholder))
        mPlaceholder = ta.getDrawable(0)
        ta.recycle()
    }

    override fun convert(holder: BaseViewHolder, item: Album) {
        SelectionSpec.getInstance().imageEngine
            .loadThumbnail(context, 80, mPlaceholder, holder.getView<ImageView>(R.id.riv_img), item.coverUri)
    }
}
