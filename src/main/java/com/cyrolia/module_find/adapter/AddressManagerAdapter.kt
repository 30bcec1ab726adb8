/*
 * Binds address rows with name, phone, full address and a default checkbox. Taps on the row,
 * delete, edit and checkbox are reported to one optional listener. Until setOnItemClickListener is
 * called, taps do nothing.
 */
package com.cyrolia.module_find.adapter

import android.widget.CheckBox
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.lib_model.bean.find.AddressData
import com.cyrolia.module_find.R

/**
 * 地址管理列表适配器
 *
 */
class AddressManagerAdapter :
  BaseQuickAdapter<AddressData, BaseViewHolder>(R.layout.adapter_address_manager) {
  /**
   * There is a single listener, and setting a new one replaces the old.
   */
  private var listener: AddressAdapterItemClickListener? = null
  override fun convert(helper: BaseViewHolder, item: AddressData?) {
    //设置地址信息
    //name and phone
    helper.setText(
      R.id.address_manager_adapter_name_and_phone,
      item?.addr_name + "   " + item?.addr_mobile
    )

    //设置详细地址
    helper.setText(
      R.id.address_manager_adapter_detail_add,
      item?.addr_province + item?.addr_city + item?.addr_region + item?.addr_detail
    )

    // is_default is a string flag, and only "1" counts as default. Both the checked state and the
    // label are set on every bind, so recycled rows stay correct.
    helper.getView<CheckBox>(R.id.address_manager_adapter_check_box).isChecked =
      item?.is_default == "1"

    if (item?.is_default == "1") {
      helper.setText(R.id.address_manager_adapter_check_box, "默认地址")
    } else {
      helper.setText(R.id.address_manager_adapter_check_box, "设为默认")
    }

    helper.getView<LinearLayout>(R.id.address_manager_adapter_item_layout)
      .setOnClickListener {
        if (item != null) {
          listener?.onItemSelect(item)
        }

      }

    helper.getView<LinearLayout>(R.id.address_manager_adapter_delete_layout)
      .setOnClickListener {
        if (item != null) {
          listener?.onDeleteClick(item)
        }
      }
    //编辑
    helper.getView<LinearLayout>(R.id.address_manager_adapter_edit)
      .setOnClickListener {
        // The position is read when tapped, so it follows moves made after binding. RecyclerView
        // reports NO_POSITION (-1) while the row is being laid out or removed.
        listener?.onEditClick(helper.adapterPosition)
      }

    //默认选项
    helper.getView<CheckBox>(R.id.address_manager_adapter_check_box)
      .setOnClickListener {
        // A CheckBox toggles its own checked state on click before this runs. The next bind resets
        // it from is_default.
        listener?.onDefaultClick(item?.addr_id.toString())
      }
  }

  /**
   * item点击监听
   */
  interface AddressAdapterItemClickListener {
    fun onItemSelect(addressInfo: AddressData)

    /**
     * 编辑
     */
    fun onEditClick(position: Int)

    /**
     * 设置默认地址监听
     */
    fun onDefaultClick(add_id: String)

    /**
     * 删除地址
     */
    fun onDeleteClick(addressInfo: AddressData)
  }

  /**
   * 设置监听
   */
  fun setOnItemClickListener(listener: AddressAdapterItemClickListener) {
    this.listener = listener
  }
}
