/*
 * Lets the user split one order's items across several shipping addresses and submit them. The
 * presenter supplies the address rows and the total purchased quantity, and the adapter holds the
 * rows. Tapping a row or the footer opens the address manager with request code 1 or 2. A returned
 * address either replaces the tapped row or is appended, after which the footer is re-evaluated
 * and any edited addresses cached in MMKV are merged into the rows. Commit goes to the presenter
 * only when the adapter's count matches the presenter's total.
 */
package com.cyrolia.module_my.fragment.myorder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.adapter.AdapterEditShopAddress
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.AddressData
import com.cyrolia.lib_model.bean.find.OrderAddressData
import com.cyrolia.lib_model.bean.find.OrderDetailAddress
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.RecyclerDecorationHelper
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_my.R
import com.cyrolia.module_my.contract.EditOrderAddressContract
import com.cyrolia.module_my.presenter.EditOrderAddressPresenter
import kotlinx.android.synthetic.main.fragment_edit_order_address.*

class EditOrderAddressFragment :
    BasePresenterFragment<String, EditOrderAddressContract.View, EditOrderAddressContract.Presenter>(),
    EditOrderAddressContract.View {

    var mPresenter = EditOrderAddressPresenter()
    private lateinit var mAdapter: AdapterEditShopAddress
    // Position of the row being replaced; -1 means none pending, and it is reset to -1 once
    // setAddressInfo applies the replacement.
    private var nowAddressClickPosition = -1
    // Inflated once in initView and then attached or detached by editFootViewState instead of
    // being re-created.
    private lateinit var mFooterView : View


    override fun getPresenter(): IPresenter<EditOrderAddressContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_edit_order_address
    }

    override fun initView() {

        mAdapter = AdapterEditShopAddress()
        rv_address_list.linear().adapter(mAdapter)

        // A zero change duration makes rows refreshed through notify calls redraw without the
        // change animation.
        rv_address_list.itemAnimator?.changeDuration = 0L


       mFooterView =  LayoutInflater.from(mActivity).inflate(R.layout.footer_shop_address,null)

        // Request code 2 means the picked address is appended as a new row; the current addressIds
        // go along as JSON.
        mFooterView.findViewById<LinearLayout>(R.id.ll_add_address).clickWithTrigger{
            ARouter.getInstance()
                .build("/find/AddressManagerActivity")
                .withString("address_list",Gson().toJson(mAdapter.addressIds))
                .navigation(mActivity, 2)
        }


        // The adapter passes the tapped row's position, which is remembered for request code 1
        // (replace).
        mAdapter.addressClick = {
            nowAddressClickPosition = it

            ARouter.getInstance()
                .build("/find/AddressManagerActivity")
                .withString("address_list",Gson().toJson(mAdapter.addressIds))
                .navigation(mActivity, 1)
        }

        mAdapter.footerListener = {
            editFootViewState()
        }

        // Both branches add the same 12dp divider; only its colour follows night mode.
        if (NightModeUtil.isNightMode()) {
            rv_address_list.addItemDecoration(
                RecyclerDecorationHelper(
                    resources.getDimensionPixelSize(R.dimen.dp_12),
                    resources.getColor(R.color.gray_333333)
                )
            )
        } else {
            rv_address_list.addItemDecoration(
                RecyclerDecorationHelper(
                    resources.getDimensionPixelSize(R.dimen.dp_12),
                    resources.getColor(R.color.gray_f5f5f5)
                )
            )
        }

        rb_commit.clickWithTrigger {
            // For example, a total of 3 with an adapter count of 2 shows the mismatch toast and
            // nothing is committed.
            if(mAdapter.allCount != mPresenter.getTotalNum()){
                ToastUtils.showShort("购买数量和邮寄物品数量不一致")
            }else{
                mPresenter.commitAddress(mAdapter.data)
            }
        }

    }


    override fun showOrderAddressList(orderAddressData: OrderAddressData?) {
        orderAddressData?.let {
            // The purchase-count banner appears only when more than one item was bought.
            if (mPresenter.getTotalNum() > 1) {
                rl_total_num.visible()
                tv_num.text = "当前订单购买数量为：${it.goods_quantity}"
            } else {
                rl_total_num.gone()
            }
            mAdapter.setTotalNum(mPresenter.getTotalNum().toString())
            mAdapter.setNewData(it.list)

            // The footer is re-checked because the row count has just changed.
            editFootViewState()
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only result code 2 is handled, so any other result leaves the rows unchanged.
        if (resultCode == 2) {
            when (requestCode) {
                1 -> {
                    // 点击地址信息
                    setAddressInfo(data?.getSerializableExtra("select_Address_info") as AddressData,false)
                }
                2 -> {
                    setAddressInfo(data?.getSerializableExtra("select_Address_info") as AddressData,true)
                }

            }
        }

    }

    private fun setAddressInfo(addressInfo : AddressData,isAddNew : Boolean){
        // The full address is province, city, region and detail joined with no separator; the
        // fourth and fifth fields are always "1" and "".
        val address =
            OrderDetailAddress(
                addressInfo.addr_mobile,
                addressInfo.addr_name,
                addressInfo.addr_province + addressInfo.addr_city + addressInfo.addr_region + addressInfo.addr_detail,
                "1",
                "",
                addressInfo.addr_id
            )
        if (isAddNew) {
            mAdapter.addData(address)
            mAdapter.notifyDataSetChanged()
        } else {
            // A replace result that arrives with no remembered position is ignored.
            if (nowAddressClickPosition != -1) {
                mAdapter.changeAddress(nowAddressClickPosition, address)
                nowAddressClickPosition = -1
            }
        }

        editFootViewState()
        // Edits cached by the address manager are merged after every change, so existing rows show
        // current details.
        getChangeData()
    }

    private fun getChangeData() {
        try {
            // If the data is not an ArrayList, the cast gives null and no rows are updated.
            val addressList = mAdapter.data as? ArrayList<OrderDetailAddress>
            val mmkv = MMKV.defaultMMKV()

            var changeAddressList: List<AddressData>? = if (StringUtils.isEmpty("EDIT_ADDRESS_CACHE_LIST")) {
                null
            } else {
                try {
                    // A parse failure yields null, which is handled the same way as having no
                    // cached edits.
                    GsonUtils.fromJson<List<AddressData>>(
                        mmkv.decodeString("EDIT_ADDRESS_CACHE_LIST"),
                        GsonUtils.getListType(AddressData::class.java)
                    )
                } catch (e: Exception) {
                    null
                }
            }
            if (changeAddressList != null && changeAddressList.size > 0) {

                // Rows are matched by addr_id, and the first cached match wins; unmatched rows
                // keep their values.
                addressList?.forEach { item ->
                    changeAddressList?.find { it.addr_id == item.addr_id }?.let {
                        item.name = it.addr_name
                        item.address = it.addr_province + it.addr_city + it.addr_region + it.addr_detail
                        item.phone = it.addr_mobile
                    }
                }

                // The cache key is removed after merging so the same edits are not applied again.
                MMKV.defaultMMKV().removeValueForKey("EDIT_ADDRESS_CACHE_LIST")
                mAdapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            // Any other failure during the merge is only printed, and the rows keep whatever state
            // they had reached.
            e.printStackTrace()
        }
    }

    override fun receiveEvent(selectTagEvent: String) {
        // Only this event string triggers a merge; any other event is ignored.
        if (selectTagEvent == "change_current_address") {
            getChangeData()
        }
    }

    private fun editFootViewState(){
        // With a total of 3 and 2 rows the footer is shown; at 3 rows it is removed; with a total
        // of 1 it never appears.
        if(mPresenter.getTotalNum() > 1 && mPresenter.getTotalNum() > mAdapter.data.size ) {
            // Checking the footer count keeps the single footer view from being added twice.
            if (mAdapter.footerLayoutCount == 0) {
                mAdapter.addFooterView(mFooterView)
            }
        }else{
            mAdapter.removeAllFooterView()
        }
    }



}
