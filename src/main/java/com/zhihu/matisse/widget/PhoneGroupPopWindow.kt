/*
 * A popup lists phone albums in a ListView backed by an AlbumsAdapter; it slides down from the top
 * when shown and back up when dismissed. The adapter is created with a null cursor, so rows appear
 * only after a cursor is supplied to mAlbumsAdapter. Tapping a row passes its position and the
 * adapter's current cursor to the callback, then closes the popup. Before each show, the width is
 * set to the full screen width.
 */
package com.zhihu.matisse.widget

import android.content.Context
import android.database.Cursor
import android.view.View
import android.view.animation.Animation
import android.widget.ListView

import com.blankj.utilcode.util.SizeUtils
import com.zhihu.matisse.R
import com.zhihu.matisse.internal.ui.adapter.AlbumsAdapter

import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.Direction
import razerdp.util.animation.TranslationConfig

open class PhoneGroupPopWindow(context: Context?) : BasePopupWindow(context) {

    /**
     * Java callers see these accessors as getPopupContext and setContext.
     */
    @get:JvmName("getPopupContext")
    @set:JvmName("setContext")
    var mContext: Context? = context
    var mAlbumsAdapter: AlbumsAdapter? = null
    var callback: PhoneItemCallback? = null

    override fun onCreateContentView(): View {
        mAlbumsAdapter = AlbumsAdapter(context, null, false)
        val createPopupById = createPopupById(R.layout.pop_phone_group)
        createPopupById.findViewById<ListView>(R.id.rv_phone_group).adapter = mAlbumsAdapter
        createPopupById.findViewById<ListView>(R.id.rv_phone_group)
            .setOnItemClickListener { parent, view, position, id ->
                mAlbumsAdapter?.run {
                    callback?.onItemClick(position, this.cursor)
                    dismiss()
                }
            }
        return createPopupById
    }

    override fun onCreateShowAnimation(): Animation? {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig().from(Direction.TOP))
            .toShow()
    }

    override fun onCreateDismissAnimation(): Animation? {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig().to(Direction.TOP))
            .toDismiss()
    }

    override fun showPopupWindow(anchorView: View?) {
        // The width is set before super shows the popup, so the popup uses it.
        resize()
        super.showPopupWindow(anchorView)
    }

    private fun resize() {
        mContext?.let {
            // The screen width in dp is turned back into pixels: 360dp at density 3 gives 1080px.
            // If mContext is null, the width is left as it was.
            val width = SizeUtils.dp2px(
                it.resources.configuration.screenWidthDp.toFloat()
            )
            this.width = width
        }
    }

    interface PhoneItemCallback {
        fun onItemClick(position: Int, cursor: Cursor)
    }
}
