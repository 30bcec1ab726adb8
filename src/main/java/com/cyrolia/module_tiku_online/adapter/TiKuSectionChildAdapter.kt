/*
 * Binds child groups that are either a question-bank type or a subject. A row is a bank type when
 * it has no sub-list but has an app_type. That choice decides the arrow and the badge text.
 */
package com.cyrolia.module_tiku_online.adapter

import android.text.TextUtils
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

/**
 * 在线题库 子级分组
 */
class TiKuSectionChildAdapter
    : BaseQuickAdapter<TiKuOnLineGroupBean, BaseViewHolder>(
    R.layout.item_ti_ku_child_section,
    ArrayList()
) {
    override fun convert(helper: BaseViewHolder, item: TiKuOnLineGroupBean) {
        // The arrow hides only for bank types. It shows when sub-items exist or app_type is empty.
        helper.setGone(R.id.right_icon, ((item.list == null || item.list.isEmpty()))
                && !TextUtils.isEmpty(item.app_type))
        helper.setText(R.id.tv_title, item.title)
        // The badge hides when select_count is 0. Otherwise a bank type shows just "已选", while a
        // subject with select_count 3 shows "已选3".
        helper.setGone(R.id.rb_num, item.select_count == 0)
        if ((item.list == null || item.list.isEmpty()) && !TextUtils.isEmpty(item.app_type)) {
            //题库类型
            helper.setText(R.id.rb_num, "已选")
        } else {
            //科目类型
            helper.setText(R.id.rb_num, "已选" + item.select_count)
        }
    }
}
