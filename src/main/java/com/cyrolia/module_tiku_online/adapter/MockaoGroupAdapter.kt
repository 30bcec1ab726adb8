/*
 * Drives a sectioned list that shows header rows and content rows from the same MockaoGroupBean
 * type, using the header layout and the item layout given to the base class. Header rows show only
 * the bean's title, and content rows load two images from the wrapped value t.
 */
package com.cyrolia.module_tiku_online.adapter

import android.widget.ImageView

import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.load2
import com.cyrolia.lib_model.extensions.load6
import com.cyrolia.library.adapter.base.BaseSectionQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.bean.MockaoGroupBean

/**
 * 模考宝 分组adapter
 */
class MockaoGroupAdapter : BaseSectionQuickAdapter<MockaoGroupBean, BaseViewHolder>(
        R.layout.header_mockao_group, R.layout.item_mockao_group,
        ArrayList()
) {

    override fun convertHeader(helper: BaseViewHolder, item: MockaoGroupBean) {
        helper.setText(R.id.tv_header_name, item.title)
    }

    override fun convert(helper: BaseViewHolder, item: MockaoGroupBean) {
        val bean = item.t

        // Nothing is bound when t is null, so a recycled row keeps whatever images it last had.
        if (bean != null) {//分组
            helper.getView<ImageView>(R.id.iv_pic).applyNightMode().load6(bean.img_url)
            helper.getView<ImageView>(R.id.iv_left_icon).applyNightMode().load2(bean.tags_img_url)
        }

    }

}
