/*
 * Middle node of the course tree, nested under ItemVideoThreeBean; its vod_list of
 * ItemVideoDetailsBean supplies the children expanded beneath it.
 */
package com.cyrolia.lib_model.bean.course

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

// 二级
data class ItemVideoTwoBean(
    var id: String,
    var name: String,
    var vod_count:String,
    var cate_id:String,
    var category_id: String,
    var play_type:String,
    var vod_list:ArrayList<ItemVideoDetailsBean>,
    var is_check:Int=0
) : AbstractExpandableItem<ItemVideoDetailsBean>(), MultiItemEntity {
    /**
     * Depth 1 sits one below the level-0 parent.
     */
    override fun getLevel(): Int {
        return 1
    }

    override fun getItemType(): Int {
        return 1
    }

    /**
     * Hands back vod_list directly rather than a copy.
     */
    override fun getSubItems(): MutableList<ItemVideoDetailsBean> {
        return vod_list
    }
}
