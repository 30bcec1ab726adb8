/*
 * A TextView that gets smooth link scrolling and highlighted text selection from initView, which
 * sets a SmoothLinkMovementMethod and builds a SelectableTextHelper. The helper is destroyed on
 * detach, and selection listeners are handed to it. The system context menu is suppressed.
 */
package com.cyrolia.lib_model.widget.text_select

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ContextMenu
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.LogUtils
import com.cyrolia.lib_model.widget.highlight_text.SelectableTextHelper
import com.cyrolia.lib_model.widget.highlight_text.SmoothLinkMovementMethod

class SelectTextView : AppCompatTextView {
    constructor(context: Context) : super(context)

    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int = android.R.attr.textViewStyle
    ) : super(context, attrs, defStyleAttr)

    /**
     * Null until initView runs, so calling setWriteNoteClick first silently drops the listener.
     */
    private var mSelectableTextHelper: SelectableTextHelper? = null
    /**
     * The selection color is the handle blue with alpha 0x66, about 40% opacity.
     */
    fun initView() {
        // 3.滑动优化问题
        movementMethod = SmoothLinkMovementMethod.getInstance()
        // 4.授权高亮
        mSelectableTextHelper = SelectableTextHelper.Builder(this)
                .setSelectedColor(Color.parseColor("#663982f7"))
                .setCursorHandleSizeInDp(11f)
                .setCursorHandleColor(Color.parseColor("#3982f7"))
                .setIsMaterial(false)
                .build()
    }

    override fun onDetachedFromWindow() {
        LogUtils.d("tester","HighLightTextView.onDetachedFromWindow","")
        // Tears down the selection helper each time the view is detached.
        mSelectableTextHelper?.destroy()
        super.onDetachedFromWindow()
    }

    // Suppresses the default context menu
    override fun onCreateContextMenu(menu: ContextMenu) {}

    /**
     * Returning false means the view does not default to editable text.
     */
    override fun getDefaultEditable(): Boolean {
        return false
    }

    fun setWriteNoteClick(lis: OnSelectListener){
        mSelectableTextHelper?.setSelectListener(lis)
    }
}
