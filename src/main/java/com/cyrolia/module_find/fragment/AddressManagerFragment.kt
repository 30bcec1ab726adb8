/*
 * Shows the user's saved addresses in a list and routes add, edit, delete, set-default and select
 * actions from the list. initData asks the presenter for the list, and the presenter's
 * setAddressList callback replaces the adapter data. Add and edit both go through skipToFragment,
 * which fills a Bundle and asks the host activity to show an EditUserAddressFragment. A delete is
 * confirmed in a dialog and sent to the presenter; its success callback then updates the list. The
 * host activity is cast to AddressManagerActivity, so this fragment must live inside that
 * activity.
 */
package com.cyrolia.module_find.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.AddressData
import com.cyrolia.lib_model.bean.find.Province
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.module_find.R
import com.cyrolia.module_find.activity.AddressManagerActivity
import com.cyrolia.module_find.adapter.AddressManagerAdapter
import com.cyrolia.module_find.contract.AddressManagerContract
import com.cyrolia.module_find.presenter.AddressManagerPresenter
import kotlinx.android.synthetic.main.fragment_address_manager.*

class AddressManagerFragment :BasePresenterFragment<String,AddressManagerContract.View,AddressManagerContract.Presenter>(),AddressManagerContract.View,View.OnClickListener
,AddressManagerAdapter.AddressAdapterItemClickListener{
    // Read by skipToFragment for the next screen. The add button sets it to false before calling,
    // and an edit click sets it to true, so each navigation sends a fresh value.
    var is_edit_address:Boolean = false
    var mPresenter:AddressManagerPresenter = AddressManagerPresenter()
    override fun getPresenter(): IPresenter<AddressManagerContract.View> {
        return mPresenter
    }
    var mAdapter:AddressManagerAdapter = AddressManagerAdapter()

    override fun initLayoutId(): Int {
        return R.layout.fragment_address_manager
    }

    override fun initView() {
        super.initView()
        address_manager_recycle.layoutManager = LinearLayoutManager(mActivity)
        address_manager_recycle.adapter = mAdapter
        address_manager_recycle.setHasFixedSize(true)
        mAdapter.setOnItemClickListener(this)
        address_manager_add.setOnClickListener(this)

    }

    override fun initData() {
        super.initData()
        mPresenter.getUserAddressList()

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.address_manager_add->{
                is_edit_address = false
                skipToFragment(-1)
            }
        }
    }
    // A position of -1 means a new address. Only a position of 0 or more attaches that adapter
    // item as "address_info", so the edit screen gets nothing to prefill when adding.
    private fun skipToFragment(position: Int){
        var fragment:EditUserAddressFragment = EditUserAddressFragment()
        var bundle:Bundle = Bundle()
        bundle.putBoolean("is_edit_address",is_edit_address)
        if(position>=0){
            bundle.putSerializable("address_info",mAdapter.getItem(position))
        }
        fragment.arguments = bundle
        (mActivity as AddressManagerActivity).skipToFragment(this,fragment)

    }

    override fun addAddressSuccess(adr: AddressData?) {

    }

    override fun setAddressList(list: MutableList<AddressData>?) {
        mAdapter.setNewData(list)
    }

    override fun setCitiesData(arrayList: MutableList<Province>) {

    }

    override fun onEditClick(position: Int) {
        is_edit_address = true
        skipToFragment(position)
    }

    override fun onDeleteClick(addressInfo: AddressData) {
        // The presenter is called only when the callback reports isRight as true; any other choice
        // leaves the list untouched.
        DialogHelper.showDialog(mActivity,"是否删除该地址","取消","删除",true) { isRight ->
            if(isRight){
                mPresenter.deleteAddress(addressInfo)
            }
        }
    }

    override fun deleteAddressSuccess(addressInfo: AddressData?) {
        hideDialog()
        val indexOf = mAdapter.data.indexOf(addressInfo)
        if (mAdapter.data.size > indexOf) {
            mAdapter.remove(indexOf)
            // If the removed address had is_default "1" and rows remain, the row now at index 0 is
            // made the default. For example, deleting the default at index 0 of three rows
            // promotes the row that was at index 1.
            if("1" == addressInfo?.is_default && mAdapter.data.size>0){
                onDefaultClick(mAdapter.data.get(0).addr_id)
            }
        }
    }

    // Also called from deleteAddressSuccess, so a new default can come from a tap or from deleting
    // the old default.
    override fun onDefaultClick(add_id: String) {
        mPresenter.setDefaultAddress(add_id)
    }

    // Passes the chosen address to the host activity.
    override fun onItemSelect(addressInfo: AddressData) {
        (mActivity as AddressManagerActivity).onItemSelect(addressInfo)
    }
}
