/*
 * A pull-to-refresh header for SmartRefreshLayout that inflates its own layout and keeps the
 * ImageView inside it. While the user drags, the refresh layout calls onMoving and the image grows
 * with drag progress. When the state changes to pulling, release or refreshing, onStateChanged
 * sets the same mipmap icon. The header returns itself as its view and moves together with the
 * content.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import com.blankj.utilcode.util.LogUtils
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.cyrolia.lib_model.R

class MyRefreshHeader : LinearLayout, RefreshHeader {
    private var mImage: ImageView? = null
    private var mAnimRefresh: AnimationDrawable? = null
    private var mAnimPull: AnimationDrawable? = null

    constructor(context: Context?) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Inflates the header layout with this view as parent, so its children attach directly here,
     * then keeps the iv_refresh image that onMoving scales and onStateChanged replaces.
     */
    private fun initView() {
        val contentView = inflate(context, R.layout.layout_my_refresh_header, this)
        mImage = contentView?.findViewById(R.id.iv_refresh)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
    }

    /**
     * Translate makes the refresh layout move the header along with the content as it is pulled,
     * rather than keeping it fixed behind the content.
     */
    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    /**
     * The returned value is the delay in milliseconds the layout waits before closing the header,
     * so 0 closes it right after logging.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        LogUtils.d("devuser",this, "MyRefreshHeader.onFinish", "")
        return 0
    }

    override fun getView(): View {
        return this
    }

    override fun setPrimaryColors(vararg colors: Int) {}
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}
    /**
     * percent is drag progress relative to the header height, so the image scales one to one with
     * it: a value of 0.5 draws it at half size. At 1 or above the scale is not updated and keeps
     * its last value below 1.
     */
    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        if (percent < 1) {
            mImage?.scaleX = percent
            mImage?.scaleY = percent
        }
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}
    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}
    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // All three active states show the same icon, and any other state, such as finishing,
        // leaves the current image as it is.
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                mImage?.setImageResource(R.mipmap.icon_launcher)
            }

            RefreshState.ReleaseToRefresh -> {
                mImage?.setImageResource(R.mipmap.icon_launcher)
            }

            RefreshState.Refreshing -> {
                mImage?.setImageResource(R.mipmap.icon_launcher)
            }

            else -> {
            }
        }
    }
}
