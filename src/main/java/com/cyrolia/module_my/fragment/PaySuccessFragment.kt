/*
 * Shows the screen that follows a payment. The factory packs the goods id, shop flag and order id
 * into the arguments, and initView hands them to the presenter. initView then sets the title bar
 * margin and the order-detail link, installs the purchase-list adapter and wires the back button.
 * The contract's view callbacks fill or hide the purchase list and the QR image, and they look up
 * views through requireView, so they may only run while the fragment's view exists. The QR image
 * is sized from the screen width each time it is shown and after each configuration change.
 */
package com.cyrolia.module_my.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.cyrolia.lib_model.adapter.ShopBuyListAdapter
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.ItemShopPropertyBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_my.R
import com.cyrolia.module_my.contract.PaySuccessContract
import com.cyrolia.module_my.presenter.PaySuccessPresenter

class PaySuccessFragment :
    BasePresenterFragment<String, PaySuccessContract.View, PaySuccessContract.Presenter>(),
    PaySuccessContract.View {
    /**
     * Created along with the fragment and returned from getPresenter, so the base class and this
     * fragment work on the same instance.
     */
    private val mPresenter = PaySuccessPresenter()
    
    companion object {
        // Null values are stored in the bundle as they are; initView later passes the whole bundle
        // to the presenter.
        fun getInstance(goodId: String?, isShop: String?, orderId: String?): PaySuccessFragment {
            val fragment = PaySuccessFragment()
            val bundle = Bundle()
            bundle.putString("goods_id", goodId)
            bundle.putString("is_shop", isShop)
            bundle.putString("order_app_id", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getPresenter(): IPresenter<PaySuccessContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int = R.layout.fragment_pay_success

    override fun initView() {
        // Done first, so the presenter has the goods, shop and order values before any other view
        // setup.
        mPresenter.setArguments(arguments)
        // The cast assumes the title bar sits in a LinearLayout; the status-bar-height top margin
        // keeps the bar below the status bar.
        val layoutParam = requireView().findViewById<RelativeLayout>(R.id.rl_title_bar).layoutParams as LinearLayout.LayoutParams
        layoutParam.topMargin = BarUtils.getStatusBarHeight()
        requireView().findViewById<TextView>(R.id.pay_success_go_to_order_detail).setOnClickListener {
            ARouter.getInstance()
                .build("/my/MyOrderNewActivity")
                .navigation()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_shop_list).apply {
            // Installed once here; showShopBuyAttribute casts the adapter back to
            // ShopBuyListAdapter, so setting a different adapter type would make that cast throw.
            linear().adapter = ShopBuyListAdapter()
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_back).clickWithTrigger {
            finishActivity()
        }
    }

    /**
     * The icon, list and tip text are hidden or shown together, and the adapter receives the list
     * in both cases, so an empty list also clears earlier rows.
     */
    override fun showShopBuyAttribute(list: List<ItemShopPropertyBean>) {
        if (list.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_use_icon).gone()
            requireView().findViewById<RecyclerView>(R.id.rv_shop_list).gone()
            requireView().findViewById<TextView>(R.id.tv_jump_tips).gone()
        } else {
            requireView().findViewById<ImageView>(R.id.iv_use_icon).visible()
            requireView().findViewById<RecyclerView>(R.id.rv_shop_list).visible()
            requireView().findViewById<TextView>(R.id.tv_jump_tips).visible()
        }
        (requireView().findViewById<RecyclerView>(R.id.rv_shop_list).adapter as ShopBuyListAdapter).setNewInstance(
            list
        )
    }

    override fun showQRCode(data: String) {
        // Sized before Glide loads, so the image goes into a view that already has its final
        // bounds.
        setQRSize()
        Glide.with(mActivity)
            .load(data)
            .apply(GlideHelp.defaultFixOptions())
            .into(requireView().findViewById<ImageView>(R.id.iv_big_img))
    }

    override fun hideQRCode() {
        requireView().findViewById<ImageView>(R.id.iv_big_img).visibility = View.GONE
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation or resizing changes the screen width, so the QR height is derived again from
        // the new width.
        setQRSize()
    }

    private fun setQRSize() {
        val qrcodeLp =
            requireView().findViewById<ImageView>(R.id.iv_big_img).layoutParams as LinearLayout.LayoutParams
        // Example: a 1080 px wide screen at density 3 gives 1080 − 60 = 1020 px of width; the next
        // line sets height to 1020 * 4 / 10 = 408 px, since integer division truncates.
        qrcodeLp.width = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(20f)
        qrcodeLp.height = (qrcodeLp.width) * 4 / 10
        requireView().findViewById<ImageView>(R.id.iv_big_img).layoutParams = qrcodeLp
    }
}
