package com.cyrolia.lib_model.widget.highlight_text

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ContextMenu
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView whose text can be selected and marked (highlight or underline) through a
 * [SelectableTextHelper]; saved marks are put back with [addHighLight].
 */
class HighLightTextView : AppCompatTextView {
    constructor(context: Context) : super(context)

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = android.R.attr.textViewStyle
    ) : super(context, attrs, defStyleAttr)

    private var mSelectableTextHelper: SelectableTextHelper? = null

    /** Sets up selection and marking; later calls keep the helper already made. */
    fun initView() {
        if (mSelectableTextHelper != null) return
        movementMethod = SmoothLinkMovementMethod.getInstance()
        mSelectableTextHelper = SelectableTextHelper.Builder(this)
            .setSelectedColor(Color.parseColor("#663982f7"))
            .setCursorHandleSizeInDp(11f)
            .setCursorHandleColor(Color.parseColor("#3982f7"))
            .setIsMaterial(false)
            .build()
    }

    fun getmSelectableTextHelper(): SelectableTextHelper {
        initView()
        return mSelectableTextHelper!!
    }

    /** Shows [selectList] as the text's marks, replacing the marks shown before. */
    fun addHighLight(selectList: List<SelectData>) {
        getmSelectableTextHelper().setMarks(selectList)
    }

    override fun onDetachedFromWindow() {
        mSelectableTextHelper?.destroy()
        super.onDetachedFromWindow()
    }

    // Suppresses the default context menu
    override fun onCreateContextMenu(menu: ContextMenu) {}

    override fun getDefaultEditable(): Boolean {
        return false
    }
}
