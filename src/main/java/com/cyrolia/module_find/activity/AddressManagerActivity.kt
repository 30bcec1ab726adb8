/*
 * Hosts the address list screen and turns a tapped address into either a result for the caller or
 * a cache update. The caller may pass a JSON array of address ids in the address_list extra, and
 * onItemSelect checks the tapped address against that list. An address not in the list is returned
 * with result code 2 and the screen closes. An address already in it keeps the screen open, is
 * written to MMKV and is announced over EventBus.
 */
package com.cyrolia.module_find.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.bean.find.AddressData
import com.cyrolia.lib_model.extensions.set
import com.cyrolia.module_find.R
import com.cyrolia.module_find.fragment.AddressManagerFragment
import org.greenrobot.eventbus.EventBus

@Route(path = "/find/AddressManagerActivity")
class AddressManagerActivity : BaseFragmentActivity() {
  /**
   * Address ids the caller has already chosen. It stays empty when the extra is absent.
   */
  var address_list = ArrayList<String>()
  override fun initFragment(): Fragment {
    return AddressManagerFragment()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val title = getString(R.string.address_manager)
    setDefaultTitle(title)
    if (intent.getStringExtra("address_list") != null) {
      val json = intent.getStringExtra("address_list")
      // Gson builds an ArrayList for a List type, which matches the declared field type.
      address_list = Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
    }
  }

  /**
   * 返回操作
   */
  public override fun onBackPressed() {
    super.onBackPressed()
    setShowDefaultayout()
  }

  fun setSelectResult(addressInfo: AddressData) {
    val intent = Intent()
    intent.putExtra("select_Address_info", addressInfo)
    // The code is 2, not RESULT_OK (-1), so the caller must match 2 to read select_Address_info.
    setResult(2, intent)
  }

  fun onItemSelect(addressInfo: AddressData) {
    if (address_list.size > 0 && address_list.contains(addressInfo.addr_id)) {
      ToastUtils.showShort("该地址已选中,请勿重复选择")

      //将当前被操作的地址存入本地
      val mmkv = MMKV.defaultMMKV()
      // The entry is stored as a one-element list under EDIT_ADDRESS_CACHE_LIST before the event
      // is posted, so the cache is already written when subscribers react.
      mmkv.set("EDIT_ADDRESS_CACHE_LIST", arrayListOf(addressInfo))
      EventBus.getDefault().post("change_current_address")
    } else {
      setSelectResult(addressInfo)
      finish()
    }
  }
}
