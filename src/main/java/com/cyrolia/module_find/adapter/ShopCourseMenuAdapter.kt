/*
 * Fills each catalogue row with the entry's title and its lesson count. The count line gets an
 * "ongoing updates" suffix only while the adapter-wide upload status is "1".
 */
package com.cyrolia.module_find.adapter

import com.cyrolia.lib_model.bean.find.GoodsCatalogueBean
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_find.R

class ShopCourseMenuAdapter : BaseQuickAdapter<GoodsCatalogueBean, BaseViewHolder>(R.layout.adapter_shop_course_menu) {
    private var uploadStatus = "1"

    /**
     * Changes only rows bound after this call; rows already on screen keep their text until they
     * are rebound.
     */
    fun setUploadStatus(status: String) {
        uploadStatus = status
    }

    override fun convert(holder: BaseViewHolder, item: GoodsCatalogueBean) {
        holder.setText(R.id.tv_s_c_m_title, item.title)
        //1：持续更新中

        if (uploadStatus == "1") {
            holder.setText(R.id.tv_s_c_m_des_1, item.count + "课时，持续更新中")
        } else {
            holder.setText(R.id.tv_s_c_m_des_1, item.count + "课时")
        }
    }
}
