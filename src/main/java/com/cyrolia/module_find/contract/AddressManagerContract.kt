/*
 * Declares the view and presenter pair for managing shipping addresses: listing, deleting, adding
 * or editing, marking a default, and loading province data. Presenter methods return nothing, so
 * each result reaches the screen only through the matching View callback, such as setAddressList
 * after getUserAddressList.
 */
package com.cyrolia.module_find.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.AddressData
import com.cyrolia.lib_model.bean.find.Province

interface AddressManagerContract {
    interface View : IBaseView {

        /**
         * The list is nullable, so an implementation must handle a null list as well as an empty
         * one.
         */
        fun setAddressList(list: MutableList<AddressData>?)

        fun deleteAddressSuccess(addressInfo: AddressData?)

        /**
         *设置市县的数据
         */
        fun setCitiesData(arrayList: MutableList<Province>)

        /**
         * 添加成功
         */
        fun addAddressSuccess(adr: AddressData?)


    }

    interface Presenter : IPresenter<AddressManagerContract.View> {

        fun getUserAddressList()


        /**
         * 删除地址
         */
        fun deleteAddress(addressInfo: AddressData?)


        /**
         * 设置默认地址
         */
        fun setDefaultAddress(addr_id: String)

        fun getCityData()

        /**
         * 添加地址
         */
        fun addOrEditUserAddress(
            addr_name: String,
            addr_mobile: String,
            addr_province: String, province_id: String,
            addr_city: String, city_id: String,
            addr_region: String, region_id: String,
            addr_detail: String, addr_code: String,
            addr_extra: String, addr_id: String
        )

    }
}
