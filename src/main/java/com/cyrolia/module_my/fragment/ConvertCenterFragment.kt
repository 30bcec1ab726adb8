/*
 * Screen for redeeming activation codes and listing past activations. initView applies skin
 * colors, sets up the record list, and validates the code before passing it to the presenter's
 * checkConvertCode. The presenter answers through showConvertRecord, which replaces the list and
 * clears the input, and through convertSuccess, which opens a dialog that leads to the new order.
 * Tapping a record's order link in the adapter also opens the order details.
 */
package com.cyrolia.module_my.fragment

import android.widget.RelativeLayout
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.v3.CustomDialog
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.personal.ConvertItemBean
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_my.R
import com.cyrolia.module_my.adapter.ConvertCenterAdapter
import com.cyrolia.module_my.contract.ConvertCenterContract
import com.cyrolia.module_my.presenter.ConvertCenterPresenter
import kotlinx.android.synthetic.main.fragment_convert_center.*

class ConvertCenterFragment : BasePresenterFragment<String, ConvertCenterContract.View, ConvertCenterContract.Presenter>(), ConvertCenterContract.View {

    private var mPresenter: ConvertCenterPresenter = ConvertCenterPresenter()
    private var mAdapter: ConvertCenterAdapter = ConvertCenterAdapter()
    // Stays -1 when no fragment arguments are supplied.
    private var formType: Int = -1
    override fun initLayoutId(): Int = R.layout.fragment_convert_center

    override fun getPresenter(): IPresenter<ConvertCenterContract.View> {
        return mPresenter
    }

    override fun initView() {
        // A null arguments bundle gives -1, but Bundle.getInt gives 0 when the bundle exists
        // without the key.
        formType = arguments?.getInt("form_type") ?: -1
        cv_convert.setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
        cv_content.setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
        et_convert.setHintTextColor(SkinManager.get().getColor(R.color.color_999999))
        //初始化列表
        rv_convert.linear().adapter(mAdapter)
        // Shown while the adapter holds no records.
        mAdapter.setEmptyView(showLogoNullDataView("暂无激活记录"))
        //激活点击事件
        rb_convert.clickWithTrigger {
            // The input is trimmed, so a code made only of spaces is treated as empty.
            if (et_convert.text.trim().toString().checkEmpty()) {
                ToastUtils.showShort("请填写激活码")
            } else {
                // Connectivity is checked before the presenter is called, so offline taps only
                // show a toast.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort("网络异常，请检查网络设置")
                } else {
                    mPresenter.checkConvertCode(et_convert.text.trim().toString())
                }
            }
        }
        //查看订单点击事件
        mAdapter.goToOrderClick = { ARouterUtils.goToOrderDetails(it) }
    }

    override fun showConvertRecord(list: List<ConvertItemBean>) {
        // Each record load also empties the input field.
        et_convert.text.clear()
        // Replaces the whole list instead of appending to it.
        mAdapter.setNewInstance(list)
    }

    override fun convertSuccess(orderId: String) {
        // The close button only dismisses the dialog. The confirm button dismisses it and then
        // opens the order created by this redemption.
        CustomDialog.show(mActivity, R.layout.dialog_convert_center) { dialog, it ->
            it.findViewById<RelativeLayout>(R.id.rl_close).clickWithTrigger { dialog.doDismiss() }
            it.findViewById<RoundButton>(R.id.rb_sure).clickWithTrigger {
                dialog.doDismiss()
                ARouterUtils.goToOrderDetails(orderId)
            }
        }
        // This global setting is assigned after show() is called, so it affects dialogs created
        // later through DialogSettings.
        DialogSettings.cancelable = true
    }
}
