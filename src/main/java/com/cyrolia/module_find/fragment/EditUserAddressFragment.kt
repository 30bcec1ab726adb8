/*
 * Fragment for creating a new delivery address or editing an existing one. initView reads the
 * arguments to pick the mode and prefill the fields, and initData asks the presenter for the
 * region tree, which comes back through setCitiesData. That tree is flattened into a province list
 * and two maps keyed by parent id, and these feed the region picker popup opened from the address
 * field. The popup reports the chosen province, city and county through addressInfo, which fills
 * the shared id and name fields. checkInput then validates the form and sends everything, with
 * add_id, to the presenter, and addAddressSuccess passes the saved address to the host activity.
 */
package com.cyrolia.module_find.fragment

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.AddressData
import com.cyrolia.lib_model.bean.find.City
import com.cyrolia.lib_model.bean.find.County
import com.cyrolia.lib_model.bean.find.Province
import com.cyrolia.lib_model.bean.find.ProvinceInfo
import com.cyrolia.module_find.R
import com.cyrolia.module_find.activity.AddressManagerActivity
import com.cyrolia.module_find.contract.AddressManagerContract
import com.cyrolia.module_find.dialog.SelectProvinceCCPopupWindow
import com.cyrolia.module_find.presenter.AddressManagerPresenter

class EditUserAddressFragment :
    BasePresenterFragment<String, AddressManagerContract.View, AddressManagerContract.Presenter>(),
    AddressManagerContract.View, View.OnClickListener, SelectProvinceCCPopupWindow.okChangeListener {

    /**
     * The same instance is returned by getPresenter and called directly for loading regions and
     * saving.
     */
    var mPressenter = AddressManagerPresenter()
    var mPopWindow: SelectProvinceCCPopupWindow? = null
    /**
     * Provinces at the top level of the picker, filled by setCitiesData by appending, so each
     * further call to it adds the provinces again.
     */
    var province_list: ArrayList<ProvinceInfo> = ArrayList()
    /**
     * Maps a province id to its cities, so the picker can list the cities of the chosen province.
     */
    var city_map: HashMap<String, ArrayList<ProvinceInfo>> = HashMap()
    /**
     * Maps a city id to its counties, the third level of the picker.
     */
    var country_map: HashMap<String, ArrayList<ProvinceInfo>> = HashMap()
    /**
     * These six fields hold the current region choice, taken from addressData in edit mode or from
     * addressInfo after a pick, and are sent as they are by checkInput.
     */
    private var provinceId = ""
    private var provinceName = ""
    private var cityId = ""
    private var cityName = ""
    private var countryId = ""
    private var countryName = ""
    var is_edit_address = false
    /**
     * Stays empty for a new address and holds the addr_id text in edit mode, so the presenter gets
     * it as the last argument of addOrEditUserAddress.
     */
    private var add_id = ""
    var addressData: AddressData? = null

    override fun initLayoutId(): Int {
        return R.layout.fragment_edit_user_address
    }

    override fun getPresenter(): IPresenter<AddressManagerContract.View> {
        return mPressenter
    }

    override fun initView() {
        // The title bar gets a top margin equal to the status bar height so it sits below the
        // status bar; the cast requires the bar's parent to be a LinearLayout.
        val layoutParams = requireView().findViewById<RelativeLayout>(R.id.rl_title_bar).layoutParams
        (layoutParams as LinearLayout.LayoutParams).topMargin = BarUtils.getStatusBarHeight()
        val bundle = arguments
        if(bundle != null){
            is_edit_address =bundle.getBoolean("is_edit_address")
            if(is_edit_address){
                // Only read in edit mode, and the cast throws if the argument is missing or of
                // another type.
                addressData = bundle.getSerializable("address_info") as AddressData
            }
        }
        if(is_edit_address){
            requireView().findViewById<TextView>(R.id.edit_user_address_title).text ="编辑地址"
            requireView().findViewById<EditText>(R.id.edit_user_address_receiver).setText(addressData?.addr_name)
            requireView().findViewById<EditText>(R.id.edit_user_address_phone).setText(addressData?.addr_mobile)
            var address = StringBuilder()
            // Joins province, city and region with no separator, so "A", "B", "C" shows as "ABC",
            // while a new pick through addressInfo shows "A、B、C".
            address.append(addressData?.addr_province).append(addressData?.addr_city).append(addressData?.addr_region)
            requireView().findViewById<EditText>(R.id.edit_user_address_address).setText(address.toString())
            requireView().findViewById<EditText>(R.id.edit_user_address_detail_address).setText(addressData?.addr_detail)
            requireView().findViewById<EditText>(R.id.edit_user_address_post_code).setText(addressData?.addr_code)
            // toString() on a null value here yields the text "null", which is then stored and
            // later sent on save.
            provinceId = addressData?.province_id.toString()
            provinceName = addressData?.addr_province.toString()
            cityId = addressData?.city_id.toString()
            cityName = addressData?.addr_city.toString()
            countryId = addressData?.region_id.toString()
            countryName = addressData?.addr_region.toString()
            add_id = addressData?.addr_id.toString()
        }else{
            requireView().findViewById<TextView>(R.id.edit_user_address_title).text ="新建地址"
        }
        requireView().findViewById<EditText>(R.id.edit_user_address_address).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.edit_user_address_save).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.edit_user_address_back_img).setOnClickListener(this)
    }

    override fun initData() {
        // The result arrives asynchronously in setCitiesData; until then the address field click
        // does nothing.
        mPressenter.getCityData()
    }


    override fun onResume() {
        super.onResume()
        (mActivity as AddressManagerActivity).setHideDefaultayout()
    }


    /**
     * Example: a province P with a city C that holds counties X and Y gives province_list [P],
     * city_map[P.id] = [C] and country_map[C.id] = [X, Y]; map entries with the same id are
     * overwritten, not merged.
     */
    override fun setCitiesData(cityList: MutableList<Province>) {
        LogUtils.d("获取的城市信息--->" + cityList.size)
        //省
        for (i in cityList.indices) {
            val province_maps = ArrayList<ProvinceInfo>()
            //市
            for (j in cityList[i]!!.child.indices) {
                val city_maps = ArrayList<ProvinceInfo>()
                //县
                for (k in (cityList[i]!!.child[j] as City).child.indices) {
                    city_maps.add(
                        ProvinceInfo(
                            ((cityList[i]!!.child[j] as City).child[k] as County).id,
                            ((cityList[i]!!.child[j] as City).child[k] as County).name,
                            ((cityList[i]!!.child[j] as City).child[k] as County).parentid,
                            ((cityList[i]!!.child[j] as City).child[k] as County).type,
                        )
                    )
                }
                country_map[(cityList[i]!!.child[j] as City).id] = city_maps
                province_maps.add(
                    ProvinceInfo(
                        (cityList[i]!!.child[j] as City).id, (cityList[i]!!.child[j] as City).name, (cityList[i]!!.child[j] as City).parentid,
                        (cityList[i]!!.child[j] as City).type
                    )
                )
            }
            city_map[cityList[i]!!.id] = province_maps
            province_list.add(
                ProvinceInfo(
                    cityList[i]!!.id, cityList[i]!!.name, cityList[i]!!.parentid,
                    cityList[i]!!.type
                )
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.edit_user_address_address -> {
                KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.edit_user_address_address));
                // The picker opens only once all three collections hold data, so a tap before the
                // region data has loaded is ignored.
                if (province_list.isNotEmpty()) {
                    if (city_map.isNotEmpty()) {
                        if (country_map.isNotEmpty()) {
                            // A new popup is built on each tap, holding the current lists and this
                            // fragment as the listener for the chosen region.
                            mPopWindow = SelectProvinceCCPopupWindow(mActivity, this, province_list, city_map, country_map)
                            val location = IntArray(2)
                            requireView().findViewById<LinearLayout>(R.id.edit_user_address_layout).getLocationOnScreen(location)
                            // With NO_GRAVITY the y value is a screen coordinate, so the layout's
                            // top minus the popup height puts the popup's bottom edge at the
                            // layout's top.
                            mPopWindow?.showAtLocation(
                                requireView().findViewById<LinearLayout>(R.id.edit_user_address_layout),
                                Gravity.NO_GRAVITY,
                                0,
                                location[1] - mPopWindow!!.getHeight()
                            )
                        }
                    }
                }
            }
            R.id.edit_user_address_save -> {
                checkInput()
            }
            R.id.edit_user_address_back_img -> {
                mActivity.onBackPressed()
            }

        }
    }

    /**
     * Called by the popup on confirm; it replaces all six region fields at once, so the saved ids
     * and names always come from one pick.
     */
    override fun addressInfo(
        provinceId: String,
        provinceName: String,
        cityId: String,
        cityName: String,
        countryId: String,
        countryName: String
    ) {
        this.provinceId = provinceId
        this.provinceName = provinceName
        this.cityId = cityId
        this.cityName = cityName
        this.countryId = countryId
        this.countryName = countryName
        requireView().findViewById<EditText>(R.id.edit_user_address_address).setText("$provinceName、$cityName、$countryName")
    }

    /**
     * Checks run in order and stop at the first failure with a toast: receiver, phone, region
     * text, detail, then phone format. An empty phone therefore gets the "enter phone" message,
     * not the format message. The post code is not checked and may be sent empty.
     */
    private fun checkInput(){
        if(TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.edit_user_address_receiver).text.trim().toString())){
            ToastUtils.showShort("请输入收货人信息")
            return
        }else if(TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.edit_user_address_phone).text.trim().toString())){
            ToastUtils.showShort("请输入手机号码")
            return
        }else if(TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.edit_user_address_address).text.trim().toString())){
            ToastUtils.showShort("请选择收获地址")
            return
        }else if(TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.edit_user_address_detail_address).text.trim().toString())){
            ToastUtils.showShort("请输入详细地址")
            return
        }else if(!RegexUtils.isMobileSimple(requireView().findViewById<EditText>(R.id.edit_user_address_phone).text.trim().toString())){
            ToastUtils.showShort("请输入正确的手机号码")
            return
        }
        // The region is sent from the stored ids and names, not from the address field's text.
        mPressenter.addOrEditUserAddress(
            requireView().findViewById<EditText>(R.id.edit_user_address_receiver).text.trim().toString(),
            requireView().findViewById<EditText>(R.id.edit_user_address_phone).text.trim().toString(),
            provinceName,
            provinceId,
            cityName,
            cityId,
            countryName,
            countryId,
            requireView().findViewById<EditText>(R.id.edit_user_address_detail_address).text.trim().toString(),
            requireView().findViewById<EditText>(R.id.edit_user_address_post_code).text.trim().toString(),
            "0",
            add_id
        )
    }


    override fun setAddressList(list: MutableList<AddressData>?) {

    }

    /**
     * Hands the saved address to the activity; a null result throws here because of the non-null
     * assertion.
     */
    override fun addAddressSuccess(adr: AddressData?) {
        (mActivity as AddressManagerActivity).onItemSelect(adr!!)
    }

    override fun deleteAddressSuccess(addressInfo: AddressData?) {

    }
}
