/*
 * Builds a popup that lists purchased shop items. Chained setters configure it and build creates
 * it. build stores the context and runs apply, which inflates the content and creates the
 * CommonPopWindow at a fixed or wrap-content size. apply then sets touch, focus, animation and
 * background, optionally dims the host Activity window, and fills the title, the list and the
 * close handlers. The builder registers itself as the dismiss listener, so onDismiss restores the
 * window alpha that apply lowered. Setters only take effect if called before build, because apply
 * reads the fields once.
 */
package com.cyrolia.lib_model.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.adapter.ShopBuyListAdapter
import com.cyrolia.lib_model.bean.find.ItemShopPropertyBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.library.adapter.base.ext.linear

class PopShopBuyListBuilder : PopupWindow.OnDismissListener{
    private lateinit var mContext: Context
    private var mPopupWindow: CommonPopWindow? = null
    private var mContentView: View? = null

    private var mWidth: Int = 0
    private var mHeight: Int = 0

    private var mDrawable: Drawable? = null
    private var mWindow: Window? = null
    private var mTouchable: Boolean = true
    private var mFocusable: Boolean = true
    private var mOutsideTouchable: Boolean = true
    private var mBackgroundDarkEnable: Boolean = false // 判断是否要设置背景透明
    /**
     * Read by apply only when dimming is enabled. A value outside 0 to 1 is replaced by 0.7 there.
     */
    private var mDarkAlpha = 1f // 灰度值


    /**
     * Starts as the empty list from init, so a build without setShopData shows an empty list.
     */
    private lateinit var shopList: List<ItemShopPropertyBean>
    /**
     * Together with isCourse, this flag selects the title text in apply.
     */
    private var isQtt = false
    private var isCourse = false


    init {
        this.shopList = ArrayList()

    }

    /**
     * 设置商品数据
     */
    fun setShopData(list: List<ItemShopPropertyBean>): PopShopBuyListBuilder {
        // The list is handed to the adapter as is when apply runs.
        this.shopList = list
        return this
    }
    /**
     * 设置是否是全通
     */
    fun setIsQtt(isQtt: Boolean,isCourse: Boolean): PopShopBuyListBuilder {
        this.isQtt = isQtt
        this.isCourse = isCourse
        return this
    }

    /**
     * 设置宽高
     * @param width 宽
     * @param height 高
     * @return
     */
    fun setSize(width: Int, height: Int): PopShopBuyListBuilder {
        mWidth = width
        mHeight = height
        return this
    }

    /**
     * 设置背景
     * @param drawable 背景
     * @return
     */
    fun setBackgroundDrawable(drawable: Drawable?): PopShopBuyListBuilder {
        mDrawable = drawable
        return this
    }


    /**
     * 设置外部是否背景变暗
     * @param darkEnable
     * @return
     */
    fun setBackgroundDarkEnable(darkEnable: Boolean): PopShopBuyListBuilder {
        mBackgroundDarkEnable = darkEnable
        return this
    }

    /**
     * 设置背景变暗的灰度
     * @param dackAlpha 灰度值
     * @return
     */
    fun setBackgroundAlpha(dackAlpha: Float): PopShopBuyListBuilder {
        mDarkAlpha = dackAlpha
        return this
    }

    /**
     *  设置外部是否可以点击
     * @param touchable
     * @return
     */
    fun setOutsideTouchable(touchable: Boolean): PopShopBuyListBuilder {
        mOutsideTouchable = touchable
        return this
    }


    /**
     * 设置是否可以点击
     * @param touchable
     * @return
     */
    fun setTouchable(touchable: Boolean): PopShopBuyListBuilder {
        mTouchable = touchable
        return this
    }

    /**
     * 设置是否获取焦点
     * @param focusable
     * @return
     */
    fun setFocusable(focusable: Boolean): PopShopBuyListBuilder {
        mFocusable = focusable
        return this
    }

    /**
     * 编译 popupWindow
     * @param context 上下文
     * @return
     */
    fun build(context: Context): CommonPopWindow? {
        // The context must be set before apply, which inflates with it and checks whether it is an
        // Activity before dimming.
        mContext = context
        apply()
        return mPopupWindow
    }



    private fun apply() {
        //第一步：申明view和创建popupWindow对象
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_shop_buy_list, null)

        // 创建 CommonPopWindow 对象
        if (mWidth != 0 && mHeight != 0) {
            // Used only when both sizes are non-zero. For example, setSize(600, 0) falls to the
            // wrap-content branch for both dimensions.
            mPopupWindow = CommonPopWindow(mContentView as View?, mWidth, mHeight)
        } else {
            mPopupWindow = CommonPopWindow(
                mContentView as View?,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        /**
         *以下是属性设置
         */

        //是否可以点击
        mPopupWindow?.setTouchable(mTouchable)
        //是否获取焦点
        mPopupWindow?.setFocusable(mFocusable)
        //可以点击外边消失
        mPopupWindow?.setOutsideTouchable(mOutsideTouchable)
        mPopupWindow?.setAnimationStyle(R.style.anim_pop_in_out)
        //设置PopupWindow背景
        if (mDrawable != null) {
            mPopupWindow?.setBackgroundDrawable(mDrawable)
        } else {
            // Without a supplied drawable, an empty ColorDrawable is set, so the popup always has
            // a background.
            mPopupWindow?.setBackgroundDrawable(ColorDrawable())
        }
        /**
         *以下是popupWindow的宽和高
         */

        //测量后获取popupWindow宽和高
        if (mWidth == 0 || mHeight == 0) {
            // This runs after the popup already exists with wrap-content size. The measured
            // numbers only update the builder's stored width and height, not the popup's layout
            // size.
            measureWidthAndHeight(mContentView as View?)
            mWidth = mPopupWindow?.getContentView()?.measuredWidth ?: 0
            mHeight = mPopupWindow?.getContentView()?.measuredHeight ?: 0
        }
        /**
         * 以下设置背景透明度
         */

        //设置屏幕透明度
        if (mContext is Activity && mBackgroundDarkEnable) {
            // Example: 0.5 is used as given, while 1.5 or -0.2 becomes 0.7.
            val alpha = if (mDarkAlpha >= 0f && mDarkAlpha <= 1.0f) mDarkAlpha else 0.7f
            // mWindow is assigned only on this path, which is how onDismiss knows whether there is
            // an alpha to restore.
            mWindow = (mContext as Activity?)?.window
            //设置屏幕透明度
            val lp: WindowManager.LayoutParams? = mWindow?.getAttributes()
            lp?.alpha = alpha // 0.0-1.0
            mWindow?.setAttributes(lp)
        }
        // 设置popWindow消失监听-设置背景透明
        mPopupWindow?.setOnDismissListener(this)

        /**
         * 以下是具体功能实现
         */

        val title = mContentView?.findViewById<TextView>(R.id.tv_title)
        // isQtt with isCourse picks the first message and isQtt alone picks the second. isCourse
        // alone falls through to the default message.
        if (isQtt&&isCourse){
            title?.text = "您已购买了全课通商品，涵盖了此项学习内容"
        }else if (isQtt){
            title?.text = "您已购买了全题通商品，涵盖了此项学习内容"
        }else{
            title?.text = "您已购买解锁此商品的以下内容"
        }
        val recyclerView = mContentView?.findViewById<RecyclerView>(R.id.rv_item_shop)?.linear()
        recyclerView?.let {
            val adapter = ShopBuyListAdapter()
            adapter.setNewInstance(shopList)
            // Tapping the go-study action in any row closes the popup.
            adapter.setGoStudyClickListener {
                mPopupWindow?.dismiss()
            }
            it.adapter = adapter
        }
        // The close button and the outer layout both dismiss the popup, and neither depends on the
        // outside-touch setting.
        mContentView?.findViewById<RelativeLayout>(R.id.rl_close)?.clickWithTrigger {
            mPopupWindow?.dismiss()
        }
        mContentView?.findViewById<LinearLayout>(R.id.rl_layout)?.clickWithTrigger {
            mPopupWindow?.dismiss()
        }
        // 拦截内容区域的点击，避免触发外层的关闭
        mContentView?.findViewById<RelativeLayout>(R.id.rl_content)?.clickWithTrigger {  }

        // Pushes the settings above to the popup object before it is returned and shown.
        mPopupWindow?.update() //强制刷新

    }


    /**
     * 计算 popupWindow 的 宽和高
     * @param view
     */
    private fun measureWidthAndHeight(view: View?) {
        // Both specs use AT_MOST mode, so the view measures to its wrap-content size within the
        // bound. apply reads the measured sizes right after this call.
        val width = View.MeasureSpec.makeMeasureSpec(
            (ViewGroup.LayoutParams.WRAP_CONTENT shl View.MEASURED_SIZE_MASK) - 1,
            View.MeasureSpec.AT_MOST
        )
        val height = View.MeasureSpec.makeMeasureSpec(
            (ViewGroup.LayoutParams.WRAP_CONTENT shl View.MEASURED_SIZE_MASK) - 1,
            View.MeasureSpec.AT_MOST
        )
        view?.measure(width, height)
    }


    /**
     * Resets alpha to 1.0 only when apply dimmed the window. A popup built without dimming, or
     * from a non-Activity context, leaves the window untouched.
     */
    override fun onDismiss() {
        if (mWindow != null) {
            val lp: WindowManager.LayoutParams? = mWindow?.getAttributes()
            lp?.alpha = 1.0f
            mWindow?.setAttributes(lp)
        }

    }

}
