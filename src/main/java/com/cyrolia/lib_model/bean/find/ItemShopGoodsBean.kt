/*
 * List entry implementing SectionEntity; isHeader is fixed when the entry is constructed.
 */
package com.cyrolia.lib_model.bean.find

import com.cyrolia.library.adapter.base.entity.SectionEntity

public class ItemShopGoodsBean(
    override val isHeader: Boolean


) : SectionEntity {
    /**
     * Stays null unless assigned after construction.
     */
    var itemGoods: GoodsItemData? = null
    var position: Int = 0
    var cate_id: String = ""
    var cate_name: String = ""

}
