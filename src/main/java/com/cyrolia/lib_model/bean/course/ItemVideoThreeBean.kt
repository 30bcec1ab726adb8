/*
 * Top node of an expandable course tree; its ItemVideoTwoBean children in lesson_list reach the
 * expandable-item base class through getSubItems.
 */
package com.cyrolia.lib_model.bean.course

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

// 三级
data class ItemVideoThreeBean(
    var id: String,
    var name: String,
    var service_id:String,
    var vod_count:String,
    var cate_id:String,
    var is_unlock:String,
    var play_type:String,
    var lesson_list:ArrayList<ItemVideoTwoBean>,
    var is_check:Int=0
) : AbstractExpandableItem<ItemVideoTwoBean>(), MultiItemEntity {
    /**
     * Depth 0 is the outermost level; ItemVideoTwoBean reports 1.
     */
    override fun getLevel(): Int {
        return 0
    }

    override fun getItemType(): Int {
        return 0
    }

    /**
     * Returns lesson_list itself, so changes to that list show up on expand.
     */
    override fun getSubItems(): MutableList<ItemVideoTwoBean> {
        return lesson_list
    }
}
